#!/bin/bash
# Android steps Maven has no plugin for: unpacks the AARs onto the class paths, makes R and the
# resource package with aapt, and writes the config that points Robolectric at them.
# Usage: android.sh <build directory>
set -e
cd "$(dirname "$0")/.."
out=$1
framework=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f $framework ] || { echo "needs: apt-get install -y aapt android-framework-res" >&2; exit 1; }
mkdir -p "$out/classes" "$out/test-classes/com/android/tools" "$out/generated-sources/r"

# Each AAR goes into its own folder; its classes.jar and libs/*.jar into the class path.
unpack() { # <aar folder> <classes folder>
    for aar in "$1"/*.aar; do
        [ -f "$aar" ] || continue
        dir=$out/aar/$(basename "$aar" .aar)
        if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
            rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
            for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
                if [ -f "$jar" ]; then
                    unzip -qo "$jar" -d "$2" -x 'META-INF/*' || [ $? -eq 11 ]
                fi
            done
        fi
    done
}
unpack "$out/aars/main" "$out/classes"
unpack "$out/aars/test" "$out/test-classes"

# The app's res comes first and wins a clash; R classes for the AARs that have resources.
res=(-S src/main/res)
packages=
for dir in "$out"/aar/*/; do
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
        package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
        packages=${packages:+$packages:}$package
    fi
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
rm -rf "$out/r.new" && mkdir -p "$out/r.new"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $framework "${res[@]}" "${assets[@]}" \
    ${packages:+--extra-packages $packages} -J "$out/r.new" -F "$out/resources.ap_"
# Only a changed R replaces the old one, so that an unchanged one does not recompile the tree.
(cd "$out/r.new" && find . -name R.java) | while read -r f; do
    cmp -s "$out/r.new/$f" "$out/generated-sources/r/$f" || { mkdir -p "$(dirname "$out/generated-sources/r/$f")"; cp "$out/r.new/$f" "$out/generated-sources/r/$f"; }
done

cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$(cd "$out" && pwd)/resources.ap_
android_custom_package=com.telrivel.peacantdoctor
PROPS

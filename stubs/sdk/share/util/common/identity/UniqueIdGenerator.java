// Stand-in for sdk.share.util's UniqueIdGenerator (no known public artifact): a new random
// UUID on every call, as the caller (share/WeiboShareHelper) expects a different id per share.
package sdk.share.util.common.identity;

import java.util.UUID;

public class UniqueIdGenerator {
    private UniqueIdGenerator() {
    }

    public static String generate() {
        return UUID.randomUUID().toString();
    }
}

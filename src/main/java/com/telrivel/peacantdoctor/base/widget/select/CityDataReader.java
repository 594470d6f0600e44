/*
 * Loads the bundled city.json asset into one string through the application's asset manager, so
 * callers can parse the province, city and district data from it.
 */
package com.telrivel.peacantdoctor.base.widget.select;

import android.content.res.AssetManager;

import com.telrivel.peacantdoctor.base.PDApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class CityDataReader {

    public static String readCityJson() {

        AssetManager manager = PDApplication.getInstance().getResources().getAssets();

        InputStream in = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader reader = null;
        StringBuilder result = new StringBuilder();
        try {
            in = manager.open("city.json");
            inputStreamReader = new InputStreamReader(in);
            reader = new BufferedReader(inputStreamReader);
            String line;
            // Each line is appended without its line break, so the result is the file's text with
            // the newline characters removed.
            while ((line = reader.readLine()) != null) {
                result.append(line);
            }
            reader.close();
            inputStreamReader.close();
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result.toString();
    }
}

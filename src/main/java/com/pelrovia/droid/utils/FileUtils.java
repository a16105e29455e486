/*
 * Small helpers that read a whole text file into a String and overwrite a file with a String,
 * printing and swallowing I/O errors instead of throwing.
 */
package com.pelrovia.droid.utils;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class FileUtils {
    public static String readFile(String file){
        File aFile = new File(file);
        String s = null;
        FileReader reader = null;
        try {
            reader = new FileReader(aFile);
            char[] chars = new char[(int) aFile.length()];
            // the byte length is only an upper bound for the number of chars
            int total = 0;
            int n;
            // Reads until the buffer fills or read reports end of stream; a 6-byte UTF-8 file
            // holding two 3-byte characters stops with total 2, and only those 2 chars form the
            // result. An empty file gives "".
            while (total < chars.length && (n = reader.read(chars, total, chars.length - total)) > 0) {
                total += n;
            }

            s = new String(chars, 0, total);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Null when opening or reading fails, such as for a missing file.
        return s;
    }

    public static void writeFile(String file, String content){
        try {
            // FileWriter truncates an existing file, so old content is replaced; a failure leaves
            // the caller no signal.
            FileWriter writer = new FileWriter(file);
            try {
                writer.write(content);
            } finally {
                writer.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

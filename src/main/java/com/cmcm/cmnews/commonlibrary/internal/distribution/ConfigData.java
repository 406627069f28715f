/*
 * Reads INI-style text into a map of sections, each a map of keys to values, which getValue then
 * looks up; parse fills the map line by line and keeps what it read even when it stops early.
 */
package com.cmcm.cmnews.commonlibrary.internal.distribution;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

/**
 * The parsed "cfg" asset: INI-style "[section]" lines followed by "key=value" lines. Blank lines
 * and lines starting with ';' or '#' are skipped.
 */
public class ConfigData {

    private final Map<String, Map<String, String>> sections = new HashMap<>();

    /**
     * Returns false when reading fails or a key line stands before any section.
     */
    public boolean parse(Reader reader) {
        Map<String, String> section = null;
        try {
            BufferedReader lines = new BufferedReader(reader);
            String line;
            while ((line = lines.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith(";") || line.startsWith("#")) {
                    continue;
                }
                // A repeated header starts a new empty map that replaces the earlier one, so the
                // keys under the first "[a]" are lost.
                if (line.startsWith("[") && line.endsWith("]")) {
                    section = new HashMap<>();
                    sections.put(line.substring(1, line.length() - 1).trim(), section);
                    continue;
                }
                int equals = line.indexOf('=');
                // A line such as "[a" without its closing bracket also reaches here, and it fails
                // unless it holds an '='.
                if (section == null || equals < 0) {
                    return false;
                }
                // Splits at the first '=', so "a = b=c" gives key "a" and value "b=c"; a repeated
                // key keeps its last value.
                section.put(line.substring(0, equals).trim(), line.substring(equals + 1).trim());
            }
        } catch (IOException ex) {
            return false;
        }
        return true;
    }

    /**
     * The value, or null when the section or the key is absent.
     */
    public String getValue(String section, String key) {
        Map<String, String> values = sections.get(section);
        return values == null ? null : values.get(key);
    }
}

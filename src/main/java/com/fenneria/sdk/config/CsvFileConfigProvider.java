/*
 * Config provider that fills its map from a CSV stream, taking one key/value pair per line from
 * two column indexes. Builder collects the separator, indexes, header flag, stream and validator,
 * copies them into a new provider and calls load, so the provider is fully populated when build
 * returns. Parse problems go to the optional validator and are not thrown.
 */
package com.fenneria.sdk.config;

import com.fenneria.sdk.log.Logger;
import com.fenneria.sdk.validtion.IValidationProvider;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

public class CsvFileConfigProvider extends BaseConfigProvider {
    private static final String TAG = CsvFileConfigProvider.class.getSimpleName();

    /**
     * Cleared after the first line is skipped, so only one header line is dropped.
     */
    boolean header = false;
    int keyIdx = 0;
    int valueIdx = 0;
    String separator = ",";

    protected void load(InputStream source) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(source, StandardCharsets.UTF_8))) {
            int line = -1;
            Logger.d(TAG, "Start parsing CSV file");
            while (true) {
                String lineText = reader.readLine();
                if (lineText == null) {
                    break;
                }
                line++;
                Logger.d(TAG, String.format(Locale.ENGLISH, "Line [%d]: %s", line, lineText));

                if (header) {
                    header = false;
                    Logger.d(TAG, "CSV contain headers - skip it");
                    continue;
                }
                // split treats the separator as a regex and drops trailing empty fields: with
                // keyIdx 0 and valueIdx 2, "a,b," yields only two words and the line is rejected
                // below. Quoted fields are not handled.
                String[] words = lineText.split(separator);
                // A line too short for either index is skipped and reported, not stored.
                if (words.length <= keyIdx || words.length <= valueIdx) {
                    Logger.d(TAG, String.format(Locale.ENGLISH, "Line [%d] has invalid values", line));
                    if (mValidator != null) {
                        mValidator.addError(String.format(Locale.ENGLISH, "Line [%d] '%s' doesn't contain value for keyIndex=%d or valueIndex=%d", line, lineText, keyIdx, valueIdx));
                    }
                    continue;
                }
                String keyValue = words[keyIdx];
                // The first occurrence of a key wins; later lines with the same key are reported
                // as duplicates and not stored.
                if (mMap.containsKey(keyValue)) {
                    // report about duplication
                    if (mValidator != null) {
                        mValidator.addError(String.format(Locale.ENGLISH, "CSV file contain duplicates in key: %s", keyValue));
                        continue;
                    }
                } else {
                    mMap.put(words[keyIdx], words[valueIdx]);
                }
                // Logs the running number of stored keys after each accepted line.
                Logger.d(TAG, String.format(Locale.ENGLISH, "Extracting %d values from CSV file", mMap.keySet().size()));
            }
        } catch (Exception e) {
            Logger.e(TAG, "Can't parse csv due reason: " + e.getMessage(), e);
            if (mValidator != null) {
                mValidator.addError(e.getMessage());
            }
        }
    }

    /**
     * Defaults are a comma separator, column 0 for both key and value, and a header line expected.
     */
    public static class Builder {
        String mSeparator = ",";
        int mKeyIndex = 0;
        int mValueIndex = 0;
        boolean mUseHeader = true;
        InputStream mSource;
        IValidationProvider mValidator;

        public Builder(InputStream source) {
            mSource = source;
        }

        public Builder withSeparator(String separator) {
            mSeparator = separator;
            return this;
        }

        public Builder withKeyIndex(int keyIndex) {
            mKeyIndex = keyIndex;
            return this;
        }


        public Builder withValueIndex(int valueIndex) {
            mValueIndex = valueIndex;
            return this;
        }

        public Builder withHeader(boolean useHeader) {
            mUseHeader = useHeader;
            return this;
        }

        public Builder withValidationProvider(IValidationProvider validationProvider) {
            mValidator = validationProvider;
            return this;
        }

        /**
         * build reads the stream immediately, so the same Builder's stream cannot supply a second
         * build.
         */
        public CsvFileConfigProvider build() {
            CsvFileConfigProvider result = new CsvFileConfigProvider();
            result.header = mUseHeader;
            result.keyIdx = mKeyIndex;
            result.valueIdx = mValueIndex;
            result.separator = mSeparator;
            result.mValidator = mValidator;
            result.load(mSource);
            return result;
        }
    }
}

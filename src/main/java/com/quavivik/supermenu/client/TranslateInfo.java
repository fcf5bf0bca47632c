/*
 * Holds a parsed dictionary answer as nested beans that only have getters. DataBean has the head
 * word and a list of entries. Each entry lists its pronunciations and its parts of speech, and
 * each part of speech lists its definitions. SplitPagerAdapter walks this tree, building one page
 * per entry and one row per part of speech. It checks every list for null before reading it.
 */
package com.quavivik.supermenu.client;

import java.util.List;

/** A dictionary answer: status (0 is found) and the word's entries with their senses and pronunciations. */
public class TranslateInfo {
    private int status;
    private String message;
    /**
     * May be null; SplitPagerAdapter then falls back to an empty list and shows no pages.
     */
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String headWord;
        private String fromLang;
        /**
         * A null or empty list gives a pager with zero pages.
         */
        private List<SubEntriesBean> entries;

        public String getHeadWord() {
            return headWord;
        }

        public String getFromLang() {
            return fromLang;
        }

        public List<SubEntriesBean> getEntries() {
            return entries;
        }

        /** One entry: the word looked up, its pronunciations and its senses by part of speech. */
        public static class SubEntriesBean {
            private String queryWord;
            /**
             * The adapter shows each non-empty value in brackets. It does not read type or
             * audioUrl.
             */
            private List<PronouncesBean> pronounces;
            /**
             * Each element becomes one row on the entry's page; null means the page has no rows.
             */
            private List<PartOfSpeechesBean> partOfSpeeches;

            public String getQueryWord() {
                return queryWord;
            }

            public List<PronouncesBean> getPronounces() {
                return pronounces;
            }

            public List<PartOfSpeechesBean> getPartOfSpeeches() {
                return partOfSpeeches;
            }

            public static class PronouncesBean {
                private int type;
                private String value;
                private String audioUrl;

                public int getType() {
                    return type;
                }

                public String getValue() {
                    return value;
                }

                public String getAudioUrl() {
                    return audioUrl;
                }
            }

            public static class PartOfSpeechesBean {
                private String typeString;
                /**
                 * The values may hold HTML markup. The adapter strips it with Html.fromHtml and
                 * puts each definition on its own line.
                 */
                private List<DefinitionsBean> definitions;

                public String getTypeString() {
                    return typeString;
                }

                public List<DefinitionsBean> getDefinitions() {
                    return definitions;
                }

                public static class DefinitionsBean {
                    private String value;

                    public String getValue() {
                        return value;
                    }
                }
            }
        }
    }
}

/*
 * Gson model of plan-versus-doing figures. It has a top block of seven totals and a data block of
 * seven series, each split into week and day lists, plus date and org strings. The seven keys
 * clients, deposits, traces, cs, fk, dk and cj appear in both blocks, and every leaf is a pair of
 * floats named plan and doing. Each series and each Week or Day has its own nested classes, so
 * types with identical fields are still distinct and cannot be assigned to one another.
 */
package com.galvomex.agent.entity;

import java.util.List;

public class GetCartogramResult extends BaseEntity {

    public DataX data;

    public static class DataX {
        /**
         * Any of the seven fields is null when its key is missing, and reading plan or doing
         * through it then throws a NullPointerException.
         */
        public Top top;
        /**
         * Time series keyed by the same seven names as top.
         */
        public Data data;
        /**
         * date and org stay raw strings; no date parsing happens here.
         */
        public String date;
        public String org;

        public static class Top {
            public ClientsX clients;
            public DepositsX deposits;
            public TracesX traces;
            public CsX cs;
            public FkX fk;
            public DkX dk;
            public CjX cj;

            public static class ClientsX {

                /**
                 * A float keeps about seven significant digits, so a JSON value of 16777217 is
                 * read as 16777216.
                 */
                public float plan;
                /**
                 * A missing doing key leaves 0.0, which cannot be told apart from a real zero.
                 */
                public float doing;
            }

            public static class DepositsX {

                public float plan;
                public float doing;
            }

            public static class TracesX {

                public float plan;
                public float doing;
            }

            public static class CsX {

                public float plan;
                public float doing;
            }

            public static class FkX {

                public float plan;
                public float doing;
            }

            public static class DkX {

                public float plan;
                public float doing;
            }

            public static class CjX {

                public float plan;
                public float doing;
            }
        }

        public static class Data {
            /**
             * Each series object holds two lists, and a missing list stays null rather than empty.
             */
            public Clients clients;
            public Deposits deposits;
            public Traces traces;
            public Cs cs;
            public Fk fk;
            public Dk dk;
            public Cj cj;

            public static class Clients {

                public List<Week> week;
                public List<Day> day;

                public static class Week {

                    /**
                     * Declared as float even though it sits beside a date string, so a JSON 12
                     * reads as 12.0f.
                     */
                    public float week;
                    public String date;
                    /**
                     * Null when the entry has no detail, in which case plan and doing cannot be
                     * read.
                     */
                    public Detail detail;

                    public static class Detail {

                        public float plan;
                        public float doing;
                    }
                }

                public static class Day {

                    /**
                     * Day entries also carry a field named week, with the same float type as in
                     * Week.
                     */
                    public float week;
                    public String date;
                    public Detail detail;

                    /**
                     * Separate from Clients.Week.Detail despite having equal fields, so code that
                     * handles both needs two overloads or must copy the values.
                     */
                    public static class Detail {

                        public float plan;
                        public float doing;
                    }
                }
            }

            /**
             * Same week/day layout as Clients, repeated with its own nested types.
             */
            public static class Deposits {

                public List<Week> week;
                public List<Day> day;

                public static class Week {

                    public float week;
                    public String date;
                    public Detail detail;

                    public static class Detail {

                        public float plan;
                        public float doing;
                    }
                }

                public static class Day {

                    public float week;
                    public String date;
                    public Detail detail;

                    public static class Detail {

                        public float plan;
                        public float doing;
                    }
                }
            }

            public static class Traces {

                /**
                 * Parsed as a JSON array of objects. A JSON object here instead makes fromJson
                 * throw.
                 */
                public List<Week> week;
                public List<Day> day;

                public static class Week {

                    public float week;
                    public String date;
                    public Detail detail;

                    public static class Detail {

                        public float plan;
                        public float doing;
                    }
                }

                public static class Day {

                    public float week;
                    public String date;
                    public Detail detail;

                    public static class Detail {

                        public float plan;
                        public float doing;
                    }
                }
            }

            /**
             * Same two-list layout; the cs field in Data and the one in Top are read from the key
             * cs in their respective blocks.
             */
            public static class Cs {

                public List<Week> week;
                public List<Day> day;

                public static class Week {

                    public float week;
                    public String date;
                    public Detail detail;

                    public static class Detail {

                        public float plan;
                        public float doing;
                    }
                }

                public static class Day {

                    public float week;
                    public String date;
                    public Detail detail;

                    public static class Detail {

                        public float plan;
                        public float doing;
                    }
                }
            }

            /**
             * fk here and FkX in top each take their values from the key fk inside their own
             * block.
             */
            public static class Fk {

                public List<Week> week;
                public List<Day> day;

                public static class Week {

                    public float week;
                    public String date;
                    public Detail detail;

                    public static class Detail {

                        public float plan;
                        public float doing;
                    }
                }

                public static class Day {

                    public float week;
                    public String date;
                    public Detail detail;

                    public static class Detail {

                        public float plan;
                        public float doing;
                    }
                }
            }

            /**
             * Repeats the pattern again; its Week.Detail and Day.Detail are two more distinct
             * classes.
             */
            public static class Dk {

                public List<Week> week;
                public List<Day> day;

                public static class Week {

                    public float week;
                    public String date;
                    public Detail detail;

                    public static class Detail {

                        public float plan;
                        public float doing;
                    }
                }

                public static class Day {

                    public float week;
                    public String date;
                    public Detail detail;

                    public static class Detail {

                        public float plan;
                        public float doing;
                    }
                }
            }

            /**
             * Last of the seven series. Adding an eighth key needs a new field in both Data and
             * Top, plus its own nested classes.
             */
            public static class Cj {

                public List<Week> week;
                public List<Day> day;

                public static class Week {

                    public float week;
                    public String date;
                    public Detail detail;

                    public static class Detail {

                        public float plan;
                        public float doing;
                    }
                }

                public static class Day {

                    public float week;
                    public String date;
                    public Detail detail;

                    public static class Detail {

                        public float plan;
                        /**
                         * Like every leaf here this is a primitive float, so a JSON null leaves it
                         * at 0.0.
                         */
                        public float doing;
                    }
                }
            }
        }
    }
}

package o;

/** The analytics names that the live-sale events carry: the page, the module, the source and the entry position. */
public final class SalesTrack {
    private SalesTrack() {
    }

    public static final class Track {
        private Track() {
        }

        public static String getPageName() {
            return "live_room";
        }

        public static String getModuleName() {
            return "live_sale";
        }

        public static String getSource() {
            return "live_sale_course";
        }

        public static String getPosition() {
            return "live_sale_entry";
        }
    }
}

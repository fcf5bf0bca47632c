package common;

/** A call of a page's JavaScript callback with one string argument, as a "javascript:" URL. */
public class JsCallScript {
    private final String callback;
    private final String argument;

    public JsCallScript(String callback, String argument) {
        this.callback = callback;
        this.argument = argument;
    }

    public String toScript() {
        String arg = argument == null ? "" : argument.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\r", "\\r").replace("\n", "\\n").replace("%", "%25");
        return "javascript:" + callback + "('" + arg + "')";
    }
}

// Stand-in for an internal type of the Google Mobile Ads SDK (not served): holds the parser of a JavaScript engine call's answer.
package unnamed;

public final class JsonParserFactory {
    public final JsonParser parser;

    public JsonParserFactory(JsonParser parser) {
        this.parser = parser;
    }

    public static JsonParser getParser(JsonParserFactory factory) {
        return factory.parser;
    }
}

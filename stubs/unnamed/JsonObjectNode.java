// Stand-in for a JSON library's object type; plain body with no members.
package unnamed;

public class JsonObjectNode {
    public JsonNode getMember(String name) {
        return null;
    }
}

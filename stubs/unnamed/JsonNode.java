// Stand-in for a JSON library's element type; plain type.
package unnamed;

public interface JsonNode {
    int getAsInt();

    boolean getAsBoolean();
}

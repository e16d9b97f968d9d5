package net.minecraft.resources;

/** Stand-in for Minecraft's ResourceLocation: a namespace:path id. */
public class ResourceLocation {

    private final String id;

    public ResourceLocation(String namespace, String path) {
        // No character check here, unlike Minecraft, which throws on an invalid namespace or path.
        this.id = namespace + ":" + path;
    }

    @Override
    public String toString() {
        return id;
    }
}

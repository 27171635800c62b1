// Stand-in for authlib's GameProfile. The wrappers write `id` and `name` through getDeclaredField on
// this class and clear a final modifier through Field.modifiers, which Java 12 and later hide, so
// they are declared here and not final (on the Java 8 servers they are final).
package com.mojang.authlib;

import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.Multimap;
import com.google.common.collect.Multimaps;
import com.mojang.authlib.properties.Property;

import java.util.UUID;

public class GameProfile {

    private UUID id;
    private String name;
    /** Synchronized, as the wrappers of several viewers edit one profile at once. */
    private final Multimap<String, Property> properties = Multimaps.synchronizedMultimap(LinkedHashMultimap.<String, Property>create());

    public GameProfile(UUID id, String name) {
        this.id = id;
        this.name = name;
    }

    public UUID getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Multimap<String, Property> getProperties() {
        return properties;
    }
}

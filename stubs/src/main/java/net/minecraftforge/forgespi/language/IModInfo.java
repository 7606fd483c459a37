// Stand-in for Forge 47's IModInfo (not the real interface): what mods.toml says of a mod.
package net.minecraftforge.forgespi.language;

import org.apache.maven.artifact.versioning.ArtifactVersion;

public interface IModInfo {
    String getModId();

    ArtifactVersion getVersion();
}

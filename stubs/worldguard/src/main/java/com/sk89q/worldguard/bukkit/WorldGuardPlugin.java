// Stand-in for the WorldGuard plug-in, which is not served here: only the members that are called.
package com.sk89q.worldguard.bukkit;

import com.sk89q.worldguard.LocalPlayer;
import com.sk89q.worldguard.protection.managers.RegionManager;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Reads its regions from plugins/WorldGuard/regions.yml on enable, each as
 * "arena: {world: world, min: [0, 0, 0], max: [50, 255, 50], pvp: allow}" (pvp may be left out).
 */
public class WorldGuardPlugin extends JavaPlugin {

	private final List<ProtectedRegion> regions = new ArrayList<>();

	@Override
	public void onEnable() {
		File file = new File(getDataFolder(), "regions.yml");
		if (!file.isFile()) {
			getLogger().info("No regions.yml, so no regions");
			return;
		}
		try (InputStream in = new FileInputStream(file)) {
			Map<String, Map<String, Object>> data = new Yaml().load(in);
			for (Map.Entry<String, Map<String, Object>> entry : data.entrySet()) {
				Map<String, Object> region = entry.getValue();
				regions.add(new ProtectedRegion(entry.getKey(), String.valueOf(region.get("world")), (List<Number>) region.get("min"), (List<Number>) region.get("max"), (String) region.get("pvp")));
			}
			getLogger().info("Loaded " + regions.size() + " regions");
		} catch (IOException | RuntimeException e) {
			getLogger().severe("Could not read " + file + ": " + e);
		}
	}

	public RegionManager getRegionManager(World world) {
		List<ProtectedRegion> worldRegions = new ArrayList<>();
		for (ProtectedRegion region : regions) {
			if (region.getWorldName().equals(world.getName())) {
				worldRegions.add(region);
			}
		}
		return new RegionManager(worldRegions);
	}

	public LocalPlayer wrapPlayer(Player player) {
		// The player argument is ignored here: this stub returns an empty LocalPlayer, whereas
		// WorldGuard wraps the given player so that region queries can take that player into
		// account.
		return new LocalPlayer();
	}
}

/*
 * Stores and reads warps, player homes, the spawn point and sign links in the plugin's shared
 * configuration, reached through Main.getPluginStatic(), so none of it works until onEnable has
 * set that plugin. Each setter writes its fields under dotted paths such as
 * Warps.<name>.Location.X and then calls saveConfig, so a change reaches the file at once. Readers
 * rebuild a Location from those paths, and the warp and home getters turn any exception into null
 * or an empty list. Sign links map a world_x_y_z key to a player UUID, which
 * checkSignLocationForWarp follows to that player's home.
 */
package melvin.warpsigns;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import melvin.warpsigns.Models.WarpModel;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public class Utilities {

	/**
	 * Returns the keys directly under Warps with their stored case; if the Warps section is
	 * missing, the exception from the null section is swallowed and an empty list comes back.
	 */
	public static List<String> getAllWarpsNames(){
		List<String> list = new ArrayList<>();
		
		try{
			Main.getPluginStatic().getConfig().getConfigurationSection("Warps").getKeys(false).forEach(key -> {
				list.add(key);
			});
		} catch(Exception e){}
		
		return list;
	}

	/**
	 * Matching ignores case and the first matching key wins, so "Home" finds a warp stored as
	 * "home", and the stored key, not the argument, becomes the model's name. Any exception while
	 * reading, such as a missing section or a malformed CreatedBy UUID, gives null. Yaw and pitch
	 * are read as doubles and turned into floats through their string form.
	 */
	public static WarpModel getWarpByName(final String warpName){
		final FileConfiguration config = Main.getPluginStatic().getConfig();
		try{
			final String name = config.getConfigurationSection("Warps").getKeys(false).stream().filter(key -> {return key.equalsIgnoreCase(warpName);}).findFirst().orElse(null);
			if(name == null) return null;
			return new WarpModel(UUID.fromString(config.getString("Warps." + name + ".CreatedBy")), new Location(Bukkit.getWorld(config.getString("Warps." + name + ".Location.World")), config.getDouble("Warps." + name + ".Location.X"), config.getDouble("Warps." + name + ".Location.Y"), config.getDouble("Warps." + name + ".Location.Z"), Float.parseFloat(config.getDouble("Warps." + name + ".Location.Yaw") + ""), Float.parseFloat(config.getDouble("Warps." + name + ".Location.Pitch") + "")), name, false);
		} catch(Exception e){}
		return null;
	}
	
	/**
	 * The name is used exactly as given, so its case becomes the stored key, and an existing warp
	 * under that key is overwritten field by field. The location needs a world, since its name is
	 * read here.
	 */
	public static boolean setWarp(WarpModel warp){
		Main.getPluginStatic().getConfig().set("Warps." + warp.getName() + ".Location.World", warp.getLocation().getWorld().getName());
		Main.getPluginStatic().getConfig().set("Warps." + warp.getName() + ".Location.X", warp.getLocation().getX());
		Main.getPluginStatic().getConfig().set("Warps." + warp.getName() + ".Location.Y", warp.getLocation().getY());
		Main.getPluginStatic().getConfig().set("Warps." + warp.getName() + ".Location.Z", warp.getLocation().getZ());
		Main.getPluginStatic().getConfig().set("Warps." + warp.getName() + ".Location.Yaw", warp.getLocation().getYaw());
		Main.getPluginStatic().getConfig().set("Warps." + warp.getName() + ".Location.Pitch", warp.getLocation().getPitch());
		Main.getPluginStatic().getConfig().set("Warps." + warp.getName() + ".CreatedBy", warp.getPlayerID().toString());
		Main.getPluginStatic().saveConfig();
		return true;
	}
	
	/**
	 * Unlike the other readers this has no try/catch: a missing Players section or a key that is
	 * not a valid UUID throws to the caller.
	 */
	public static List<UUID> getPlayersWithHomeSet(){
		List<UUID> list = new ArrayList<>();
		Main.getPluginStatic().getConfig().getConfigurationSection("Players").getKeys(false).forEach(key -> {
			list.add(UUID.fromString(key));
		});
		return list;
	}
	
	/**
	 * The key search only decides whether a home exists; the fields are then read under
	 * p.toString(). Returns null when nothing matches or reading fails, and the model carries no
	 * name and the home flag set.
	 */
	public static WarpModel getPlayerHomeByUUID(final UUID p){
		final FileConfiguration config = Main.getPluginStatic().getConfig();
		try{
			final String name = config.getConfigurationSection("Players").getKeys(false).stream().filter(key -> {return key.equalsIgnoreCase(p.toString());}).findFirst().orElse(null);
			if(name == null) return null;
			return new WarpModel(p, new Location(Bukkit.getWorld(config.getString("Players." + p.toString() + ".Location.World")), config.getDouble("Players." + p.toString() + ".Location.X"), config.getDouble("Players." + p.toString() + ".Location.Y"), config.getDouble("Players." + p.toString() + ".Location.Z"), Float.parseFloat(config.getDouble("Players." + p.toString() + ".Location.Yaw") + ""), Float.parseFloat(config.getDouble("Players." + p.toString() + ".Location.Pitch") + "")), null, true);
		} catch(Exception e){}
		return null;
	}
	
	/**
	 * Homes are keyed by the player's UUID string, so a player has at most one home and a new one
	 * overwrites the old; no CreatedBy field is written because the key already names the player.
	 */
	public static boolean setPlayerHome(WarpModel warp){
		Main.getPluginStatic().getConfig().set("Players." + warp.getPlayerID().toString() + ".Location.World", warp.getLocation().getWorld().getName());
		Main.getPluginStatic().getConfig().set("Players." + warp.getPlayerID().toString() + ".Location.X", warp.getLocation().getX());
		Main.getPluginStatic().getConfig().set("Players." + warp.getPlayerID().toString() + ".Location.Y", warp.getLocation().getY());
		Main.getPluginStatic().getConfig().set("Players." + warp.getPlayerID().toString() + ".Location.Z", warp.getLocation().getZ());
		Main.getPluginStatic().getConfig().set("Players." + warp.getPlayerID().toString() + ".Location.Yaw", warp.getLocation().getYaw());
		Main.getPluginStatic().getConfig().set("Players." + warp.getPlayerID().toString() + ".Location.Pitch", warp.getLocation().getPitch());
		Main.getPluginStatic().saveConfig();
		return true;
	}
	
	/**
	 * Returns null unless a spawn warp world is stored. The map then always holds SPAWN_WARP, and
	 * SPAWN_SIGN only when a sign world is also stored; the sign location carries no yaw or pitch.
	 */
	public static Map<String, Location> getSpawn(){
		Map<String, Location> result = new HashMap<>();
		FileConfiguration config = Main.getPluginStatic().getConfig();


		
		// A stored string "null", in any case, counts the same as a missing value.
		if((config.getString("Spawn.Warp.World") != null && !config.getString("Spawn.Warp.World").equalsIgnoreCase("null"))){
			
			result.put("SPAWN_WARP", new Location(Bukkit.getWorld(config.getString("Spawn.Warp.World")), config.getDouble("Spawn.Warp.X"), config.getDouble("Spawn.Warp.Y"), config.getDouble("Spawn.Warp.Z"), Float.parseFloat(config.getDouble("Spawn.Warp.Yaw") + ""), Float.parseFloat(config.getDouble("Spawn.Warp.Pitch") + "")));
			if(config.getString("Spawn.Sign.World") != null && !config.getString("Spawn.Sign.World").equalsIgnoreCase("null")) {
				result.put("SPAWN_SIGN", new Location(Bukkit.getWorld(config.getString("Spawn.Sign.World")), config.getDouble("Spawn.Sign.X"), config.getDouble("Spawn.Sign.Y"), config.getDouble("Spawn.Sign.Z")));
			}
		}else return null;
		return result;
	}
	
	/**
	 * Only keys present in the map are written, so a map holding just SPAWN_SIGN leaves the stored
	 * spawn warp unchanged; other keys are ignored and one save covers both writes.
	 */
	public static boolean setSpawn(Map<String, Location> locs){
		
		Location loc = null;
		
		if(locs.containsKey("SPAWN_WARP")){
			loc = locs.get("SPAWN_WARP");
			Main.getPluginStatic().getConfig().set("Spawn.Warp.World", loc.getWorld().getName());
			Main.getPluginStatic().getConfig().set("Spawn.Warp.X", loc.getX());
			Main.getPluginStatic().getConfig().set("Spawn.Warp.Y", loc.getY());
			Main.getPluginStatic().getConfig().set("Spawn.Warp.Z", loc.getZ());
			Main.getPluginStatic().getConfig().set("Spawn.Warp.Yaw", loc.getYaw());
			Main.getPluginStatic().getConfig().set("Spawn.Warp.Pitch", loc.getPitch());
		}
		
		if(locs.containsKey("SPAWN_SIGN")){
			loc = locs.get("SPAWN_SIGN");
			Main.getPluginStatic().getConfig().set("Spawn.Sign.World", loc.getWorld().getName());
			Main.getPluginStatic().getConfig().set("Spawn.Sign.X", loc.getX());
			Main.getPluginStatic().getConfig().set("Spawn.Sign.Y", loc.getY());
			Main.getPluginStatic().getConfig().set("Spawn.Sign.Z", loc.getZ());
		}

		Main.getPluginStatic().saveConfig();
		return true;
	}

	/**
	 * Writes the same six fields as the SPAWN_WARP branch of setSpawn.
	 */
	public static boolean setSpawnWarp(Location loc){
		Main.getPluginStatic().getConfig().set("Spawn.Warp.World", loc.getWorld().getName());
		Main.getPluginStatic().getConfig().set("Spawn.Warp.X", loc.getX());
		Main.getPluginStatic().getConfig().set("Spawn.Warp.Y", loc.getY());
		Main.getPluginStatic().getConfig().set("Spawn.Warp.Z", loc.getZ());
		Main.getPluginStatic().getConfig().set("Spawn.Warp.Yaw", loc.getYaw());
		Main.getPluginStatic().getConfig().set("Spawn.Warp.Pitch", loc.getPitch());
		Main.getPluginStatic().saveConfig();
		return true;
	}

	/**
	 * Only the block coordinates and world of the sign are stored, with no facing.
	 */
	public static boolean setSpawnSign(Location loc){
		Main.getPluginStatic().getConfig().set("Spawn.Sign.World", loc.getWorld().getName());
		Main.getPluginStatic().getConfig().set("Spawn.Sign.X", loc.getX());
		Main.getPluginStatic().getConfig().set("Spawn.Sign.Y", loc.getY());
		Main.getPluginStatic().getConfig().set("Spawn.Sign.Z", loc.getZ());
		Main.getPluginStatic().saveConfig();
		return true;
	}

	/**
	 * When a sign location is stored, the block there becomes air whatever it currently is, so the
	 * sign leaves the world as well as the config. Setting each section to null then removes it.
	 */
	public static boolean removeSpawn(){
		FileConfiguration config = Main.getPluginStatic().getConfig();
		if((config.getString("Spawn.Sign.World") != null && !config.getString("Spawn.Sign.World").equalsIgnoreCase("null"))){
			Location signLoc = new Location(Bukkit.getWorld(config.getString("Spawn.Sign.World")), config.getDouble("Spawn.Sign.X"), config.getDouble("Spawn.Sign.Y"), config.getDouble("Spawn.Sign.Z"));
			Block sign = signLoc.getBlock();
			sign.setType(Material.AIR);
		}
		Main.getPluginStatic().getConfig().set("Spawn.Warp", null);
		Main.getPluginStatic().getConfig().set("Spawn.Sign", null);
		Main.getPluginStatic().saveConfig();
		return true;
	}
	
	/**
	 * Removal uses the exact key, so a name that differs in case from the stored key removes
	 * nothing; getWarpByName returns the stored key.
	 */
	public static boolean deleteWarp(String warpName){
		Main.getPluginStatic().getConfig().set("Warps." + warpName, null);
		Main.getPluginStatic().saveConfig();
		return true;
	}
	
	/**
	 * Removes the home and every sign link whose value is this player's UUID string, so no sign
	 * still points at the deleted home. A missing Warp2PlayerSigns section makes this throw.
	 */
	public static boolean deletePlayerHome(UUID p){
		Main.getPluginStatic().getConfig().set("Players." + p.toString(), null);
		Main.getPluginStatic().getConfig().getConfigurationSection("Warp2PlayerSigns").getKeys(false).forEach(key -> {
			if(Main.getPluginStatic().getConfig().get("Warp2PlayerSigns." + key).equals(p.toString())){
				Main.getPluginStatic().getConfig().set("Warp2PlayerSigns." + key, null);
			}
		});
		Main.getPluginStatic().saveConfig();
		return true;
	}

	/**
	 * Returns the world_x_y_z keys of the player's signs; the stored value must equal the UUID
	 * string exactly, including case.
	 */
	public static List<String> listOfWarp2PlayerSignsByUUID(UUID p){
		return Main.getPluginStatic().getConfig().getConfigurationSection("Warp2PlayerSigns").getKeys(false).stream().filter(key -> p.toString().equals(Main.getPluginStatic().getConfig().get("Warp2PlayerSigns."+key))).collect(Collectors.toList());
	}

	public static boolean setWarp2Player(Location loc, UUID p){
		// The key is world_x_y_z with each coordinate cast to int, which truncates toward zero.
		// For example, world "world" at (10.7, 64.0, -3.2) gives "world_10_64_-3".
		// deleteWarp2PlayerSign and checkSignLocationForWarp must build the key the same way, or
		// links will not be found.
		Main.getPluginStatic().getConfig().set("Warp2PlayerSigns."+loc.getWorld().getName()+"_"+(int)loc.getX()+"_"+(int)loc.getY()+"_"+(int)loc.getZ(), p.toString());
		Main.getPluginStatic().saveConfig();
		return true;
	}

	public static boolean deleteWarp2PlayerSign(Location loc){
		// Builds the key the same way as setWarp2Player, so any location within the same block
		// clears the same link.
		Main.getPluginStatic().getConfig().set("Warp2PlayerSigns."+loc.getWorld().getName()+"_"+(int)loc.getX()+"_"+(int)loc.getY()+"_"+(int)loc.getZ(), null);
		Main.getPluginStatic().saveConfig();
		return true;
	}
	
	// Looks up the player home linked to the sign at this block location
	public static WarpModel checkSignLocationForWarp(Location loc){
		// Returns null when no link is stored here; if the link remains but the home was deleted,
		// getPlayerHomeByUUID also returns null.
		String uuidStr = Main.getPluginStatic().getConfig().getString("Warp2PlayerSigns."+loc.getWorld().getName()+"_"+(int)loc.getX()+"_"+(int)loc.getY()+"_"+(int)loc.getZ());
		if(uuidStr == null) return null;
		return getPlayerHomeByUUID(UUID.fromString(uuidStr));
	}
	
	/**
	 * Delays are in server ticks at 20 per second. With time 10: a message at once, "5 seconds
	 * remaining..." after 100 ticks, "1 seconds remaining!" after 180, and at 200 ticks the home
	 * is saved from where the player stands then, not when the call was made. Integer division
	 * means time 7 prints 3 and fires after 60 ticks.
	 */
	public static void setPlayerHomeAfterTime(final Player p, final int time){
		p.sendMessage(getColour("timer")+"[WarpSigns] You have "+time+" seconds to stand & face where you want people to warp in!");
		Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(Main.getPluginStatic(), () -> p.sendMessage(getColour("timer")+"[WarpSigns] "+time/2+" seconds remaining..."), (time/2)*20);		
		Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(Main.getPluginStatic(), () -> p.sendMessage(getColour("timer")+"[WarpSigns] 1 seconds remaining!"), (time-1)*20);	
		Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(Main.getPluginStatic(), () -> {
			Utilities.setPlayerHome(new WarpModel(p.getUniqueId(), p.getLocation(), null, true));
			p.sendMessage(getColour("timer")+"[WarpSigns] Location Set!");
		}, time*20);	
	}
	
	/**
	 * Same schedule as setPlayerHomeAfterTime; the warp is saved under the given name with the
	 * player recorded as its creator.
	 */
	public static void setWarpAfterTime(final Player p, final String name, final int time){
		p.sendMessage(getColour("timer")+"[WarpSigns] You have "+time+" seconds to stand & face where you want people to warp in!");
		Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(Main.getPluginStatic(), () -> p.sendMessage(getColour("timer")+"[WarpSigns] "+time/2+" seconds remaining..."), (time/2)*20);		
		Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(Main.getPluginStatic(), () -> p.sendMessage(getColour("timer")+"[WarpSigns] 1 seconds remaining!"), (time-1)*20);	
		Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(Main.getPluginStatic(), () -> {
			Utilities.setWarp(new WarpModel(p.getUniqueId(), p.getLocation(), name, false));
			p.sendMessage(getColour("timer")+"[WarpSigns] Location Set!");
		}, time*20);	
	}
	
	/**
	 * Same schedule; only the spawn warp is written, and any stored spawn sign is left as it was.
	 */
	public static void setSpawnAfterTime(final Player p, final int time){
		p.sendMessage(getColour("timer")+"[WarpSigns] You have "+time+" seconds to stand & face where you want people to warp in!");
		Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(Main.getPluginStatic(), () -> p.sendMessage(getColour("timer")+"[WarpSigns] "+time/2+" seconds remaining..."), (time/2)*20);		
		Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(Main.getPluginStatic(), () -> p.sendMessage(getColour("timer")+"[WarpSigns] 1 seconds remaining!"), (time-1)*20);	
		Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(Main.getPluginStatic(), () -> {
			Utilities.setSpawnWarp(p.getLocation());
			p.sendMessage(getColour("timer")+"[WarpSigns] Location Set!");
		}, time*20);
	}

	/**
	 * Case is ignored and spaces are removed, so "Title" and "t i t le" both read
	 * Text.Sign.TitleColour. The stored name is upper-cased and looked up as a ChatColor constant,
	 * so "dark_red" gives DARK_RED. An unknown type leaves an empty string and a missing or
	 * unknown name makes the lookup throw; both return null, which prints as "null" when joined
	 * into a message.
	 */
	public static ChatColor getColour(final String type){
		String colourStr = "";
		switch(type.toLowerCase().replace(" ", "")){
			case "title":{
				colourStr = Main.getPluginStatic().getConfig().getString("Text.Sign.TitleColour"); 
				break;
			}
			case "text":{
				colourStr = Main.getPluginStatic().getConfig().getString("Text.Sign.TextColour");
				break;
			}
			case "error":{
				colourStr = Main.getPluginStatic().getConfig().getString("Text.CommandColours.Error");
				break;
			}
			case "normal":{
				colourStr = Main.getPluginStatic().getConfig().getString("Text.CommandColours.Normal");
				break;
			}
			case "timer":{
				colourStr = Main.getPluginStatic().getConfig().getString("Text.CommandColours.Timer");
				break;
			}
			case "info":{
				colourStr = Main.getPluginStatic().getConfig().getString("Text.CommandColours.Info");
				break;
			}
		}
		try{return ChatColor.valueOf(colourStr.toUpperCase());} catch(Exception e) {return null;}
	}
	
	/**
	 * Reads any path under Text, returning null when it is absent.
	 */
	public static String getText(final String text){
		return Main.getPluginStatic().getConfig().getString("Text."+text);
	}

}

package melvin.warpsigns;

import java.io.File;

import melvin.warpsigns.Commands.WarpSigns;
import melvin.warpsigns.EventHandlers.SignEvents;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/** A simple plug in which allows the player to make a custom warp and uses signs to activate.
 */

public class Main extends JavaPlugin{
	
	private static FileConfiguration config;
	private static File configFile;
	private static JavaPlugin plugin;
	
	@Override
	public void onEnable(){
		
		System.out.println("[WarpSigns] Enabled");
		
		configFile = new File(getDataFolder(), "config.yml");
		config = getConfig();
		
		// Keys missing from config.yml fall back to the defaults bundled in the jar.
		config.options().copyDefaults(true);
		// Writes the bundled config.yml only when no file exists yet.
		saveDefaultConfig();
		
		getServer().getPluginManager().registerEvents(new SignEvents(this), this);
		getCommand("WarpSign").setExecutor(new WarpSigns(this));
		
		// Assigned only after the listener and command are registered. Every Utilities method
		// reads the config through getPluginStatic, which returns null until this line runs.
		plugin = this;
		
	}
	
	@Override
	public void onDisable(){
		
		// Nothing needs saving here: every change is written to the config file as soon as it is made.
		System.out.println("[WarpSigns] Disabled");
		
	}
	
	public static JavaPlugin getPluginStatic(){
		return plugin;
	}

}

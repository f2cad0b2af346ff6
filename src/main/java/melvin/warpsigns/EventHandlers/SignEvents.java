package melvin.warpsigns.EventHandlers;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import melvin.warpsigns.Models.WarpModel;
import melvin.warpsigns.Utilities;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class SignEvents implements Listener {

    /**
     * Plugin instance kept for its config, which supplies CCRadius and the Warps.<name>.CreatedBy
     * owner entries.
     */
    private JavaPlugin main;

    public SignEvents(JavaPlugin m) {
        main = m;
    }

    //HOME SIGN
    @EventHandler
    public void createHomeSign(SignChangeEvent e) {
        Player p = e.getPlayer();
        if (p.hasPermission("melvin.warpsigns.home") || p.isOp()) {
            if (e.getLine(0).replace(" ", "").equalsIgnoreCase("[" + Utilities.getText("Sign.Titles.Home").toLowerCase().replace(" ", "") + "]")) {
                // One home per player: if a home is already stored for this UUID, the new sign is
                // broken off instead of replacing it.
                if (Utilities.getPlayerHomeByUUID(p.getUniqueId()) == null) {
                    e.setLine(0, "" + Utilities.getColour("title") + "["+Utilities.getText("Sign.Titles.Home") + "]");
                    e.setLine(1, "" + Utilities.getColour("text") + p.getDisplayName());
                    e.setLine(2, "");
                    e.setLine(3, "");
                    // Only the player and the delay 10 are passed, so the sign block's location is
                    // not recorded for a home sign, unlike the spawn sign.
                    Utilities.setPlayerHomeAfterTime(p, 10);
                } else {
                    // breakNaturally with a diamond axe as the tool removes the sign and drops it
                    // as an item, so the placer gets it back.
                    e.getBlock().breakNaturally(new ItemStack(Material.DIAMOND_AXE));
                    p.sendMessage("" + Utilities.getColour("error") + Utilities.getText("Messages.HomeAlreadySet"));
                }
            }
        }
    }

    /**
     * HIGHEST runs after lower-priority listeners, so this handler's cancel-or-delete decision is
     * made late in the chain.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void breakHomeSign(BlockBreakEvent e) {
        Player p = e.getPlayer();
        // The cast to Sign further down is only reached for standing or wall sign blocks.
        if (e.getBlock().getType() == Material.SIGN || e.getBlock().getType() == Material.WALL_SIGN) {
            Sign sign = (Sign) e.getBlock().getState();
            // Matches the literal text "[home]" after stripping colour codes, not the configured
            // home title used when the sign is created.
            if ("[home]".equalsIgnoreCase(ChatColor.stripColor(sign.getLine(0)))) {
                // This looks up the home of the online player named on line 1. If there is none,
                // the break goes ahead and nothing is deleted.
                WarpModel warp = Bukkit.getOnlinePlayers().stream().filter(player -> player.getDisplayName().equalsIgnoreCase(ChatColor.stripColor(sign.getLine(1)))).findFirst().map(player -> Utilities.getPlayerHomeByUUID(player.getUniqueId())).orElse(null);
                if (warp != null) {
                    // Breaking is allowed for holders of the destory permission, ops and the
                    // home's owner; anyone else has the break cancelled, so both the sign and the
                    // stored home stay.
                    if (p.hasPermission("melvin.warpsigns.destory") || p.isOp() || p.getUniqueId().equals(warp.getPlayerID())) {
                        Utilities.deletePlayerHome(warp.getPlayerID());
                        p.sendMessage("" + Utilities.getColour("normal") + Utilities.getText("Messages.HomeDelete"));
                    } else {
                        e.setCancelled(true);
                    }
                }
            }
        }
    }
    //END OF HOME SIGN

    //SPAWN SIGN
    @EventHandler
    public void createSpawnSign(SignChangeEvent e) {
        Player p = e.getPlayer();
        // A spawn sign needs the admin permission or op, a stricter check than the home sign.
        if (p.hasPermission("melvin.warpsigns.admin") || p.isOp()) {
            if (e.getLine(0).replace(" ", "").equalsIgnoreCase("[" + Utilities.getText("Sign.Titles.Spawn").toLowerCase().replace(" ", "") + "]")) {
                // Only one spawn can exist. The spawn is stored after a delay of 10, and the sign
                // block's location is saved separately through setSpawnSign.
                if (Utilities.getSpawn() == null) {
                    Utilities.setSpawnAfterTime(p, 10);
                    Utilities.setSpawnSign(e.getBlock().getLocation());
                    e.setLine(0, "" + Utilities.getColour("title") + "[" +Utilities.getText("Sign.Titles.Spawn") + "]");
                    e.setLine(1, "");
                    e.setLine(2, "");
                    e.setLine(3, "");
                    p.sendMessage("" + Utilities.getColour("normal") + Utilities.getText("Messages.SpawnSet"));
                } else {
                    e.getBlock().breakNaturally(new ItemStack(Material.DIAMOND_AXE));
                    p.sendMessage("" + Utilities.getColour("error") + Utilities.getText("Messages.SpawnAlreadySet"));
                }
            }
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void breakSpawnSign(BlockBreakEvent e) {
        Player p = e.getPlayer();
        if (e.getBlock().getType() == Material.SIGN || e.getBlock().getType() == Material.WALL_SIGN) {
            Sign sign = (Sign) e.getBlock().getState();
            if ("[spawn]".equalsIgnoreCase(ChatColor.stripColor(sign.getLine(0)))) {
                // There is no owner check here: only destory holders and ops may break it, and
                // removeSpawn clears the spawn so a new spawn sign can be placed.
                if (p.hasPermission("melvin.warpsigns.destory") || p.isOp()) {
                    Utilities.removeSpawn();
                    p.sendMessage("" + Utilities.getColour("normal") + Utilities.getText("Messages.SpawnDelete"));
                } else {
                    e.setCancelled(true);
                }
            }
        }
    }
    //END OF SPAWN SIGN

    //WARP 2 PLAYER SIGN
    @EventHandler
    public void createWarp2PlayerSign(SignChangeEvent e) {
        Player p = e.getPlayer();
        // Three tiers: create holders and ops may point a sign at any online player; home holders
        // may place one sign pointing at themselves; anyone else who writes the title has the sign
        // broken off.
        if (p.hasPermission("melvin.warpsigns.create") || p.isOp()) {
            if (e.getLine(0).replace(" ", "").equalsIgnoreCase("[" + Utilities.getText("Sign.Titles.Warp2Player").toLowerCase().replace(" ", "") + "]")) {
                if (Bukkit.getOnlinePlayers().stream().filter(player -> player.getDisplayName().equalsIgnoreCase(e.getLine(1))).count() == 1) {
                    OfflinePlayer warpP = Bukkit.getOnlinePlayers().stream().filter(player -> player.getDisplayName().equalsIgnoreCase(e.getLine(1))).findFirst().orElse(null);
                    if (warpP == null) {
                        e.getBlock().breakNaturally(new ItemStack(Material.DIAMOND_AXE));
                        p.sendMessage("" + Utilities.getColour("error") + Utilities.getText("Messages.NoPlayerFound"));
                    } else {
                        e.setLine(0, "" + Utilities.getColour("title") + "[" +Utilities.getText("Sign.Titles.Warp2Player") + "]");
                        e.setLine(1, "" + Utilities.getColour("text") + warpP.getPlayer().getDisplayName());
                        // Links this sign's block location to the target's UUID.
                        // breakWarp2PlayerSign and rightClickSign later look that link up by
                        // location.
                        Utilities.setWarp2Player(e.getBlock().getLocation(), warpP.getUniqueId());
                        // The Warp2Placed text is passed to String.format with the display name,
                        // so it is expected to hold one %s.
                        p.sendMessage("" + Utilities.getColour("normal") + String.format(Utilities.getText("Messages.Warp2Placed"), warpP.getPlayer().getDisplayName()));
                    }
                } else {
                    if (e.getLine(1).equalsIgnoreCase("")) {
                        if (main.getConfig().getInt("CCRadius") > -1) {
                            e.setLine(0, "" + Utilities.getColour("title") + "[" +Utilities.getText("Sign.Titles.Warp2Player") + "]");
                            e.setLine(1, "" + Utilities.getColour("text") + p.getDisplayName());
                            Utilities.setWarp2Player(e.getBlock().getLocation(), p.getUniqueId());
                            p.sendMessage("" + Utilities.getColour("normal") + String.format(Utilities.getText("Messages.Warp2Placed"), p.getDisplayName()));
                        } else {
                            e.setLine(0, "" + Utilities.getColour("title") + "[" +Utilities.getText("Sign.Titles.Warp2Player") + "]");
                            e.setLine(1, "" + Utilities.getColour("text") + p.getDisplayName());
                            Utilities.setWarp2Player(e.getBlock().getLocation(), p.getUniqueId());
                            p.sendMessage("" + Utilities.getColour("normal") + String.format(Utilities.getText("Messages.Warp2Placed"), p.getDisplayName()));
                        }
                    } else {
                        e.getBlock().breakNaturally(new ItemStack(Material.DIAMOND_AXE));
                        p.sendMessage("" + Utilities.getColour("error") + Utilities.getText("Messages.NoPlayerFound"));
                    }
                }
            }
        } else if (p.hasPermission("melvin.warpsigns.home")) {
            if (e.getLine(0).replace(" ", "").equalsIgnoreCase("[" + Utilities.getText("Sign.Titles.Warp2Player").toLowerCase().replace(" ", "") + "]")) {
                // A home holder gets at most one such sign: if any sign is already stored for
                // their UUID, nothing happens and the text stays as typed.
                List<String> signs = Utilities.listOfWarp2PlayerSignsByUUID(p.getUniqueId());
                if (signs.size() == 0) {
                    // A CCRadius above 0 limits placement to within that many blocks of the
                    // SPAWN_WARP location, falling back to the first world's spawn. With CCRadius
                    // 50, a sign 60 blocks away is broken with OutsideCC; 0 or below means no
                    // limit.
                    if (main.getConfig().getInt("CCRadius") > 0) {
                        Location spawnLoc;
                        Map<String, Location> spawn = Utilities.getSpawn();
                        assert spawn != null;
                        if (spawn != null && spawn.containsKey("SPAWN_WARP")) {
                            spawnLoc = spawn.get("SPAWN_WARP");
                        } else {
                            spawnLoc = Bukkit.getWorlds().get(0).getSpawnLocation();
                        }
                        // The comparison is strict, so a sign exactly CCRadius blocks away is
                        // rejected.
                        if (e.getBlock().getLocation().distance(spawnLoc) < main.getConfig().getInt("CCRadius")) {
                            e.setLine(0, "" + Utilities.getColour("title") + "[" +Utilities.getText("Sign.Titles.Warp2Player") + "]");
                            e.setLine(1, "" + Utilities.getColour("text") + p.getDisplayName());
                            Utilities.setWarp2Player(e.getBlock().getLocation(), p.getUniqueId());
                            p.sendMessage("" + Utilities.getColour("normal") + String.format(Utilities.getText("Messages.Warp2Placed"), p.getDisplayName()));
                        } else {
                            e.getBlock().breakNaturally(new ItemStack(Material.DIAMOND_AXE));
                            p.sendMessage("" + Utilities.getColour("error") + Utilities.getText("Messages.OutsideCC"));
                        }
                    } else {
                        e.setLine(0, "" + Utilities.getColour("title") + "[" + Utilities.getText("Sign.Titles.Warp2Player") + "]");
                        e.setLine(1, "" + Utilities.getColour("text") + p.getDisplayName());
                        Utilities.setWarp2Player(e.getBlock().getLocation(), p.getUniqueId());
                        p.sendMessage("" + Utilities.getColour("normal") + String.format(Utilities.getText("Messages.Warp2Placed"), p.getDisplayName()));
                    }
                }
            }
        } else if (e.getLine(0).replace(" ", "").equalsIgnoreCase("[" + Utilities.getText("Sign.Titles.Warp2Player").toLowerCase().replace(" ", "") + "]")) {
            // A [Warp2Player] sign placed by a player with neither permission is broken off.
            e.getBlock().breakNaturally(new ItemStack(Material.DIAMOND_AXE));
            p.sendMessage("" + Utilities.getColour("error") + Utilities.getText("Messages.NoPermissions"));
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void breakWarp2PlayerSign(BlockBreakEvent e) {
        Player p = e.getPlayer();
        if (e.getBlock().getType() == Material.SIGN || e.getBlock().getType() == Material.WALL_SIGN) {
            Sign sign = (Sign) e.getBlock().getState();
            if (("[" + Utilities.getText("Sign.Titles.Warp2Player").toLowerCase().replace(" ", "") + "]").equalsIgnoreCase((ChatColor.stripColor(sign.getLine(0)).replace(" ", "")))) {
                // The owner is the player UUID stored for this sign's location. A permitted break
                // removes only that location link.
                if (p.hasPermission("melvin.warpsigns.destory") || p.isOp() || p.getUniqueId().equals(Objects.requireNonNull(Utilities.checkSignLocationForWarp(e.getBlock().getLocation())).getPlayerID())) {
                    Utilities.deleteWarp2PlayerSign(e.getBlock().getLocation());
                } else {
                    e.setCancelled(true);
                }
            }
        }
    }

    //END OF WARP 2 PLAYER SIGN

    //WARP SIGN
    @EventHandler
    public void createWarpSign(SignChangeEvent e) {
        Player p = e.getPlayer();
        if (p.hasPermission("melvin.warpsigns.create") || p.isOp()) {
            if (e.getLine(0).replace(" ", "").equalsIgnoreCase("[" + Utilities.getText("Sign.Titles.Warp").toLowerCase().replace(" ", "") + "]")) {
                // Line 1 and the stored names are lowercased and stripped of spaces before matching.
                // "My Base" matches a stored "MyBase" or "My Base".
                String warpName = Utilities.getAllWarpsNames().stream().filter(name -> name.toLowerCase().replace(" ", "").equalsIgnoreCase(e.getLine(1).toLowerCase().replace(" ", ""))).findFirst().orElse(null);
                // No existing warp matched, so the sign is formatted and the warp is created after
                // a delay of 10, with the player passed for its position.
                if (warpName == null) {
                    e.setLine(0, "" + Utilities.getColour("title") + "[" + Utilities.getText("Sign.Titles.Warp") + "]");
                    e.setLine(1, "" + Utilities.getColour("text") + e.getLine(1));
                    Utilities.setWarpAfterTime(p, ChatColor.stripColor(e.getLine(1)), 10);
                } else {
                    e.getBlock().breakNaturally(new ItemStack(Material.DIAMOND_AXE));
                    p.sendMessage("" + Utilities.getColour("error") + Utilities.getText("Messages.WarpAlreadySet"));
                }
            }
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void breakWarpSign(BlockBreakEvent e) {
        Player p = e.getPlayer();
        if (e.getBlock().getType() == Material.SIGN || e.getBlock().getType() == Material.WALL_SIGN) {
            Sign sign = (Sign) e.getBlock().getState();
            if (("[" + Utilities.getText("Sign.Titles.Warp").toLowerCase().replace(" ", "") + "]").equalsIgnoreCase(ChatColor.stripColor(sign.getLine(0)).replace(" ", ""))) {
                WarpModel warp = Utilities.getWarpByName(ChatColor.stripColor(sign.getLine(1)));
                if (warp != null) {
                    // Allowed for destory holders, ops and the warp's creator; anyone else has the
                    // break cancelled.
                    if (p.hasPermission("melvin.warpsigns.destory") || p.isOp() || p.getUniqueId().equals(warp.getPlayerID())) {
                        Utilities.deleteWarp(ChatColor.stripColor(sign.getLine(1)));
                        p.sendMessage("" + Utilities.getColour("normal") + Utilities.getText("Messages.WarpDelete"));
                    } else {
                        e.setCancelled(true);
                    }
                }
            }
        }
    }
    //END OF WARP SIGN

    //WARP 2 SIGN

    @EventHandler
    public void createWarp2Sign(SignChangeEvent e) {
        Player p = e.getPlayer();
        if (p.hasPermission("melvin.warpsigns.create") || p.isOp()) {
            if (e.getLine(0).replace(" ", "").equalsIgnoreCase("[" + Utilities.getText("Sign.Titles.Warp2").toLowerCase().replace(" ", "") + "]")) {
                // Unlike createWarpSign, spaces are kept here, so "My Base" only matches a stored
                // name with the same spacing, ignoring case.
                String warpName = Utilities.getAllWarpsNames().stream().filter(name -> name.toLowerCase().equalsIgnoreCase(e.getLine(1).toLowerCase())).findFirst().orElse(null);
                if (warpName != null) {
                    WarpModel warp = Utilities.getWarpByName(warpName);
                    if (warp != null) {
                        e.setLine(0, "" + Utilities.getColour("title") + "[" + Utilities.getText("Sign.Titles.Warp2") + "]");
                        e.setLine(1, "" + Utilities.getColour("text") + warp.getName());
                        p.sendMessage("" + Utilities.getColour("normal") + String.format(Utilities.getText("Messages.Warp2Placed"), warp.getName()));
                        return;
                    }
                }
                // Reached when no name matches or the lookup returns null; the return above skips
                // this on success.
                e.getBlock().breakNaturally(new ItemStack(Material.DIAMOND_AXE));
                p.sendMessage("" + Utilities.getColour("error") + Utilities.getText("Messages.WarpNotFound"));
            }
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void breakWarp2Sign(BlockBreakEvent e) {
        Player p = e.getPlayer();
        if (e.getBlock().getType() == Material.SIGN || e.getBlock().getType() == Material.WALL_SIGN) {
            Sign sign = (Sign) e.getBlock().getState();
            if (("[" + Utilities.getText("Sign.Titles.Warp2").toLowerCase().replace(" ", "") + "]").equalsIgnoreCase(ChatColor.stripColor(sign.getLine(0)).replace(" ", ""))) {
                // Ownership is read from the plugin config at "Warps.<line 1 without spaces>.CreatedBy"
                // as a UUID string. If that key is missing, nobody but admins and ops can break
                // the sign. Nothing is deleted on a permitted break.
                if (!(p.hasPermission("melvin.warpsigns.destory") || p.isOp() || p.getUniqueId().toString().equalsIgnoreCase(main.getConfig().getString("Warps." + ChatColor.stripColor(sign.getLine(1).replace(" ", "")) + ".CreatedBy")))) {
                    e.setCancelled(true);
                }
            }
        }
    }

    //END OF WARP 2 SIGN

    //RIGHT CLICKING ON SIGNS
    @EventHandler(priority = EventPriority.HIGH)
    public void rightClickSign(PlayerInteractEvent e) {
        Player p = e.getPlayer();
        Location loc = null;
        // Acts only on right-clicks on sign blocks by holders of the use permission. A
        // RIGHT_CLICK_BLOCK action always has a clicked block, so getClickedBlock is not null
        // here.
        if (e.getAction() == Action.RIGHT_CLICK_BLOCK && (e.getClickedBlock().getType() == Material.SIGN || e.getClickedBlock().getType() == Material.WALL_SIGN) && p.hasPermission("melvin.warpsigns.use")) {
            Sign sign = (Sign) e.getClickedBlock().getState();
            String signText = ChatColor.stripColor(sign.getLine(0).replace(" ", "").toLowerCase()).replaceFirst("^\\[(.*)]$", "$1");
            if (signText.equals(Utilities.getText("Sign.Titles.Home").toLowerCase().replace(" ", ""))) {
                Map<String, Location> spawn = Utilities.getSpawn();
                if (spawn != null) {
                    loc = spawn.get("SPAWN_WARP");
                    if (loc == null) {
                        loc = Bukkit.getWorlds().get(0).getSpawnLocation();
                    }
                } else {
                    loc = Bukkit.getWorlds().get(0).getSpawnLocation();
                }
            } else if (signText.equals(Utilities.getText("Sign.Titles.Spawn").toLowerCase().replace(" ", ""))) {
                WarpModel _warp = Utilities.getPlayerHomeByUUID(p.getUniqueId());
                if (_warp == null) {
                    p.sendMessage("" + Utilities.getColour("error") + Utilities.getText("Messages.HomeNoneSet"));
                    return;
                } else {
                    loc = _warp.getLocation();
                }
            } else if (signText.equals(Utilities.getText("Sign.Titles.Warp").toLowerCase().replace(" ", ""))) {
                if (p.hasPermission("melvin.warpsigns.admin")) {
                    p.sendMessage(""+Utilities.getColour("text")+"Tell Jordan_Hale to add support for this action");
                }
            } else if (signText.equals(Utilities.getText("Sign.Titles.Warp2Player").toLowerCase().replace(" ", ""))) {
                OfflinePlayer warpOfflinePlayer = Bukkit.getOnlinePlayers().stream().filter(player -> player.getDisplayName().equalsIgnoreCase(ChatColor.stripColor(sign.getLine(1)))).findFirst().orElse(null);
                if (warpOfflinePlayer == null) {
                    WarpModel _warp = Utilities.checkSignLocationForWarp(sign.getLocation());
                    if (_warp == null) {
                        e.getClickedBlock().breakNaturally(new ItemStack(Material.DIAMOND_AXE));
                        p.sendMessage("" + Utilities.getColour("error") + Utilities.getText("Messages.NoPlayerFound"));
                    } else {
                        // Refresh the sign with the stored player's display name, or their name while
                        // they are offline
                        UUID playerID = _warp.getPlayerID();
                        warpOfflinePlayer = Arrays.stream(Bukkit.getOfflinePlayers()).filter(offlinePlayer -> {
                            return offlinePlayer.getUniqueId().equals(playerID);
                        }).findFirst().orElse(null);
                        assert warpOfflinePlayer != null;
                        // getPlayer() is null while the player is offline, so their stored name is
                        // shown instead of a display name.
                        sign.setLine(1, "" + Utilities.getColour("text") + (warpOfflinePlayer.getPlayer() == null ? warpOfflinePlayer.getName() : warpOfflinePlayer.getPlayer().getDisplayName()));
                        // Without update() the changed line stays only on this state snapshot and
                        // never reaches the block.
                        sign.update();
                    }
                    return;
                }
                // The destination is the named player's home, not their current position; a player
                // without a home gets the sign broken off.
                WarpModel _warp = Utilities.getPlayerHomeByUUID(warpOfflinePlayer.getUniqueId());
                if (_warp == null) {
                    e.getClickedBlock().breakNaturally(new ItemStack(Material.DIAMOND_AXE));
                    p.sendMessage("" + Utilities.getColour("error") + Utilities.getText("Messages.NoPlayerFound"));
                    return;
                } else {
                    loc = _warp.getLocation();
                }
            } else if (signText.equals(Utilities.getText("Sign.Titles.Warp2").toLowerCase().replace(" ", ""))) {
                WarpModel _warp = Utilities.getWarpByName(ChatColor.stripColor(sign.getLine(1)));
                if (_warp == null) {
                    e.getClickedBlock().breakNaturally(new ItemStack(Material.DIAMOND_AXE));
                    p.sendMessage("" + Utilities.getColour("error") + Utilities.getText("Messages.WarpNotSet"));
                    return;
                } else {
                    loc = _warp.getLocation();
                }
            }
            // loc stays null for unrecognised titles and for the Warp title, so those clicks do
            // nothing.
            if (loc != null) {
                // Teleports only if the block below the target is not empty, liquid or air and the
                // block above is air. A target over stone with air above teleports; a target over
                // water sends UnsafeLocation. The target block itself is not checked.
                if (!((loc.getBlock().getRelative(BlockFace.DOWN).isEmpty() || loc.getBlock().getRelative(BlockFace.DOWN).isLiquid() || loc.getBlock().getRelative(BlockFace.DOWN).getType() == Material.AIR) || loc.getBlock().getRelative(BlockFace.UP).getType() != Material.AIR)) {
                    p.teleport(loc);
                } else {
                    p.sendMessage("" + Utilities.getColour("error") + Utilities.getText("Messages.UnsafeLocation"));
                }
            }
        }
    }
    //END OF RIGHT CLICKING ON SIGNS.

    //TRYING TO STOP SIGNS BEING DESTROYED.
    @EventHandler
    public void stopCreeperAndTNT(EntityExplodeEvent e) {
        // If any block in the blast is a recognised sign, the whole event is cancelled rather than
        // just that block being removed from the list, so every block in the blast survives.
        e.blockList().stream().filter(block -> {
            return block.getType() == Material.SIGN || block.getType() == Material.WALL_SIGN;
        }).forEach(block -> {
            Sign sign = (Sign) block.getState();
            // Same normalisation as rightClickSign: no spaces, lowercase, no colour, outer
            // brackets removed.
            String signText = ChatColor.stripColor(sign.getLine(0).replace(" ", "").toLowerCase()).replaceFirst("^\\[(.*)]$", "$1");
            if (signText.equals(Utilities.getText("Sign.Titles.Home").toLowerCase().replace(" ", "")) ||
                    signText.equals(Utilities.getText("Sign.Titles.Spawn").toLowerCase().replace(" ", "")) ||
                    signText.equals(Utilities.getText("Sign.Titles.Warp").toLowerCase().replace(" ", "")) ||
                    signText.equals(Utilities.getText("Sign.Titles.Warp2Player").toLowerCase().replace(" ", "")) ||
                    signText.equals(Utilities.getText("Sign.Titles.Warp2").toLowerCase().replace(" ", ""))) {
                e.setCancelled(true);
            }
        });
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void stopBlockBelow(BlockBreakEvent e) {
        // Breaking a sign block itself is left to the break handlers above.
        if (e.getBlock().getType() == Material.SIGN || e.getBlock().getType() == Material.WALL_SIGN) {
            return;
        }
        // A standing sign on top of the broken block would lose its support; only Material.SIGN is
        // checked above, since wall signs attach sideways.
        if (e.getBlock().getRelative(BlockFace.UP).getType() == Material.SIGN) {
            Sign sign = (Sign) e.getBlock().getRelative(BlockFace.UP).getState();
            String signText = ChatColor.stripColor(sign.getLine(0).replace(" ", "").toLowerCase()).replaceFirst("^\\[(.*)]$", "$1");
            if (signText.equals(Utilities.getText("Sign.Titles.Home").toLowerCase().replace(" ", "")) ||
                    signText.equals(Utilities.getText("Sign.Titles.Spawn").toLowerCase().replace(" ", "")) ||
                    signText.equals(Utilities.getText("Sign.Titles.Warp").toLowerCase().replace(" ", "")) ||
                    signText.equals(Utilities.getText("Sign.Titles.Warp2Player").toLowerCase().replace(" ", "")) ||
                    signText.equals(Utilities.getText("Sign.Titles.Warp2").toLowerCase().replace(" ", ""))) {
                // Players without destory or op get a warning, and every online admin-permission
                // holder is alerted with the breaker's display name.
                if (!(e.getPlayer().hasPermission("melvin.warpsigns.destory") || e.getPlayer().isOp())) {
                    e.getPlayer().sendMessage("" + Utilities.getColour("error") + Utilities.getText("Messages.GriefMessage"));
                    Bukkit.getOnlinePlayers().stream().filter(player -> player.hasPermission("melvin.warpsigns.admin")).forEach(player -> {
                        player.sendMessage("" + ChatColor.ITALIC + ChatColor.UNDERLINE + Objects.requireNonNull(Utilities.getColour("error")) + "!! " + e.getPlayer().getDisplayName() + Utilities.getText("Messages.GriefAdminMessage") + " !!");
                    });
                }
                // The break is cancelled for everyone, admins included, so the sign has to be
                // broken first before its support block can go.
                e.setCancelled(true);
            }
        } else {
            // Only wall signs on the four horizontal sides can hang off this block.
            BlockFace[] possibleSignPlacements = {BlockFace.EAST, BlockFace.WEST, BlockFace.NORTH, BlockFace.SOUTH};
            for (BlockFace face : possibleSignPlacements) {
                if (e.getBlock().getRelative(face).getType() == Material.WALL_SIGN) {
                    Sign sign = (Sign) e.getBlock().getRelative(face).getState();
                    // The legacy material data supplies getAttachedFace, which gives the block the
                    // wall sign hangs from.
                    org.bukkit.material.Sign signData = ((org.bukkit.material.Sign) sign.getData());
                    // Only protect wall signs that are attached to the broken block
                    if (sign.getBlock().getRelative(signData.getAttachedFace()).getLocation().toString().equalsIgnoreCase(e.getBlock().getLocation().toString())) {
                        String signText = ChatColor.stripColor(sign.getLine(0).replace(" ", "").toLowerCase()).replaceFirst("^\\[(.*)]$", "$1");
                        if (signText.equals(Utilities.getText("Sign.Titles.Home").toLowerCase().replace(" ", "")) ||
                                signText.equals(Utilities.getText("Sign.Titles.Spawn").toLowerCase().replace(" ", "")) ||
                                signText.equals(Utilities.getText("Sign.Titles.Warp").toLowerCase().replace(" ", "")) ||
                                signText.equals(Utilities.getText("Sign.Titles.Warp2Player").toLowerCase().replace(" ", "")) ||
                                signText.equals(Utilities.getText("Sign.Titles.Warp2").toLowerCase().replace(" ", ""))) {
                            if (!(e.getPlayer().hasPermission("melvin.warpsigns.destory") || e.getPlayer().isOp())) {
                                e.getPlayer().sendMessage("" + Utilities.getColour("error") + Utilities.getText("Messages.GriefMessage"));
                                Bukkit.getOnlinePlayers().stream().filter(player -> player.hasPermission("melvin.warpsigns.admin")).forEach(player -> {
                                    player.sendMessage("" + ChatColor.ITALIC + ChatColor.UNDERLINE + Objects.requireNonNull(Utilities.getColour("error")) + "!! " + e.getPlayer().getDisplayName() + Utilities.getText("Messages.GriefAdminMessage") + " !!");
                                });
                            }
                            e.setCancelled(true);
                            // One protected sign is enough to cancel the break, so the other sides
                            // are not checked.
                            return;
                        }
                    }
                }
            }
        }
    }
    //END OF TRYING TO STOP SIGNS BEING DESTROYED.
}

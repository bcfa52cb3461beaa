package me.zenratro.rainbowspro.eventlisteners;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import me.zenratro.rainbowspro.RainbowsPro;
import me.zenratro.rainbowspro.rainbows.Rainbow;
import me.zenratro.rainbowspro.rainbows.RainbowCreator;
import me.zenratro.rainbowspro.random.RandomRainbowManager;
import me.zenratro.rainbowspro.treasure.TreasureChest;
import me.zenratro.rainbowspro.util.ChatUtil;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Villager;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Turns a right-click or hit on an active random rainbow's leprechaun into a treasure map and a
 * spawned treasure chest.
 */
public class LeprechaunListener implements Listener {
    private final RainbowsPro plugin;
    private final Random random = new Random();
    /**
     * This is one flag for the whole server. While any map is being handed out, every leprechaun
     * click or hit from any player is ignored, not cancelled, until the delayed reset runs.
     */
    private boolean handingOutMap = false;
    private final List<Particle> particles = new ArrayList<>();
    private final List<Sound> sounds = new ArrayList<>();

    public LeprechaunListener(RainbowsPro plugin) {
        this.plugin = plugin;

        initiateRandomParticles();
        initiateRandomSounds();
    }

    @EventHandler(ignoreCancelled = true)
    public void onLeprechaunInteract(PlayerInteractEntityEvent e) {
        // if handing out a treasure map, we don't want to interact with it
        if (handingOutMap)
            return;

        // The interact event fires once for each hand, so only the main hand is handled to give
        // one map per click.
        if (e.getHand() != EquipmentSlot.HAND)
            return;

        Player player = e.getPlayer();
        Entity entity = e.getRightClicked();

        if (entity instanceof Villager leprechaun) {
            // loops through all randomized rainbows to check if this leprechaun is a helper that gives
            // out the treasure map
            for (Rainbow rainbow : RainbowCreator.getRandomRainbows().values()) {
                if (RandomRainbowManager.getActiveRainbows().contains(rainbow)) {
                    // A villager is looked up by location and then matched by UUID, because a
                    // different villager could be found near that spot.
                    Villager possibleLeprechaun = rainbow.getLeprechaun(leprechaun.getLocation());
                    if (possibleLeprechaun != null) {
                        // if the ID's are the same then it is the same leprechaun
                        if (possibleLeprechaun.getUniqueId().equals(leprechaun.getUniqueId())) {
                            // Cancelling stops the normal villager interaction from opening.
                            e.setCancelled(true);
                            startTreasureHunt(leprechaun, rainbow, player);
                            return;
                        }
                    }
                }
            }
        }
    }

    @EventHandler(ignoreCancelled = true)
    public void onLeprechaunAttack(EntityDamageByEntityEvent e) {
        // if handing out a treasure map, we don't want to interact with it
        if (handingOutMap)
            return;

        Entity entity = e.getEntity();

        if (entity instanceof Villager leprechaun && e.getDamager() instanceof Player player) {
            // loops through all randomized rainbows to check if this leprechaun is a helper that gives
            // out the treasure map
            for (Rainbow rainbow : RainbowCreator.getRandomRainbows().values()) {
                if (RandomRainbowManager.getActiveRainbows().contains(rainbow)) {
                    Villager possibleLeprechaun = rainbow.getLeprechaun(leprechaun.getLocation());
                    if (possibleLeprechaun != null) {
                        // if the ID's are the same then it is the same leprechaun
                        if (possibleLeprechaun.getUniqueId().equals(leprechaun.getUniqueId())) {
                            // Cancelling means the hit does no damage.
                            e.setCancelled(true);
                            startTreasureHunt(leprechaun, rainbow, player);
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * The flag is set before anything else so that a second event in the same tick cannot start a
     * second hunt.
     */
    private void startTreasureHunt(Villager leprechaun, Rainbow rainbow, Player player) {
        handingOutMap = true;

        // The entity is removed first. Later steps, including the delayed task, still read its
        // world, location and name through this reference.
        leprechaun.remove();

        // Despawn the rainbow if the config asks for it
        if (plugin.getConfig().getBoolean("despawn-on-leprechaun-interact")) {
            rainbow.despawn(false);
        }

        spawnMapAnimation(leprechaun.getWorld(), leprechaun.getLocation());

        // Send the leprechaun interaction message
        if (plugin.getConfig().contains("leprechaun-interact-broadcast", true)) {
            String broadcast = plugin.getConfig().getString("leprechaun-interact-broadcast");
            if (broadcast != null && !broadcast.isEmpty())
                Bukkit.broadcastMessage(ChatUtil.format(broadcast.replace("%LEPRECHAUN%", leprechaun.getName())).replace("%PLAYER%", player.getName()));
        }

        // Send the leprechaun's message to the player
        String message = rainbow.getLeprechaunMessage();
        if (message != null && !message.isEmpty()) {
            player.sendMessage(ChatUtil.format(message.replace("%LEPRECHAUN%", leprechaun.getName())));
        }

        BukkitRunnable mapGive = new BukkitRunnable() {
            @Override
            public void run() {
                TreasureChest treasureChest = new TreasureChest(plugin, rainbow);

                // Spawn the treasure chest
                Location locationOfChest = treasureChest.spawnTreasure(leprechaun.getLocation());

                // create the enchanted glow on the map
                ItemStack stack = new ItemStack(Material.PAPER);
                ItemMeta meta = stack.getItemMeta();
                if (meta != null) {
                    meta.addEnchant(Enchantment.ARROW_INFINITE, 10, true);
                    meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);

                    String name = rainbow.getTreasureMapText();
                    if (name != null) {
                        // The int cast truncates toward zero, not down. For example, -12.7 becomes
                        // -12, not -13.
                        name = ChatUtil.format(name.replace("%X%", (int) locationOfChest.getX() + "")
                                .replace("%Y%", (int) locationOfChest.getY() + "")
                                .replace("%Z%", (int) locationOfChest.getZ() + "")
                                .replace("%DEPTH%", treasureChest.getEstimatedDepth() + "")
                                .replace("%OFFSET%", treasureChest.getMaxOffset() + "")
                                .replace("%LEPRECHAUN%", leprechaun.getName()));
                    }

                    List<String> mapLore = rainbow.getTreasureMapLore();
                    if (mapLore != null) {
                        List<String> loreList = new ArrayList<>();
                        for (String lore : mapLore) {
                            lore = ChatUtil.format(lore.replace("%X%", (int) locationOfChest.getX() + "")
                                    .replace("%Y%", (int) locationOfChest.getY() + "")
                                    .replace("%Z%", (int) locationOfChest.getZ() + "")
                                    .replace("%DEPTH%", treasureChest.getEstimatedDepth() + "")
                                    .replace("%OFFSET%", treasureChest.getMaxOffset() + "")
                                    .replace("%LEPRECHAUN%", leprechaun.getName()));
                            loreList.add(lore);
                        }
                        meta.setLore(loreList);
                    }
                    meta.setDisplayName(name);
                    stack.setItemMeta(meta);
                }

                // Add the map to the player's inventory or drop it if theirs is full
                Inventory inventory = player.getInventory();
                // Only a fully empty slot counts. If there is none, the map is dropped at the
                // leprechaun's last location instead.
                if (player.getInventory().firstEmpty() != -1) {
                    inventory.addItem(stack);
                } else {
                    World world = leprechaun.getLocation().getWorld();
                    if (world != null) {
                        world.dropItemNaturally(leprechaun.getLocation(), stack);
                    }
                }
            }
        };

        BukkitRunnable cancelHandOut = new BukkitRunnable() {
            @Override
            public void run() {
                handingOutMap = false;
            }
        };
        // The map is given and the flag is cleared on the same 3-tick delay, so the lock lasts
        // about 3 ticks.
        mapGive.runTaskLater(plugin, 3L);
        cancelHandOut.runTaskLater(plugin, 3L);

        // increase the number of treasure maps given out
        plugin.getbStats().addTreasureMapClaimed();
    }

    /**
     * Spawns the particles and sounds when the treasure maps are received.
     *
     * @param world the world the animation will be played in
     * @param location the location to spawn the effects at
     */
    private void spawnMapAnimation(World world, Location location) {
        // Both lists are filled in the constructor. nextInt would throw if either list were empty.
        // Pitch ranges from 0.5 to below 1.5.
        Particle randomParticle = particles.get(random.nextInt(particles.size()));
        world.playSound(location, sounds.get(random.nextInt(sounds.size())), 0.25F, random.nextFloat() + 0.5F);

        // spawn particles surrounding the given location
        for (int i = 0; i < 40; i++) {
            world.spawnParticle(randomParticle, location, 3, 0.3, 0.5, 0.3, 0.05, null, false);
        }
    }

    /**
     * Adds random particles into a list so they can be randomly selected to be used when spawning the particle animation
     * in the {@link #spawnMapAnimation(World, Location)} method.
     */
    private void initiateRandomParticles() {
        particles.add(Particle.TOTEM);
        particles.add(Particle.FLAME);
        particles.add(Particle.FIREWORKS_SPARK);
        particles.add(Particle.SPELL_WITCH);
        particles.add(Particle.END_ROD);
        particles.add(Particle.SQUID_INK);
        particles.add(Particle.SPELL);
        particles.add(Particle.VILLAGER_HAPPY);
        particles.add(Particle.EXPLOSION_NORMAL);
        particles.add(Particle.CLOUD);
        particles.add(Particle.LAVA);
    }

    /**
     * Adds random sounds to a list to be used when playing a sound in the {@link #spawnMapAnimation(World, Location)}
     * method.
     */
    private void initiateRandomSounds() {
        sounds.add(Sound.ITEM_TOTEM_USE);
        sounds.add(Sound.ENTITY_FIREWORK_ROCKET_TWINKLE);
        sounds.add(Sound.ENTITY_FIREWORK_ROCKET_BLAST);
        sounds.add(Sound.ENTITY_FIREWORK_ROCKET_LARGE_BLAST);
        sounds.add(Sound.ENTITY_DRAGON_FIREBALL_EXPLODE);
        sounds.add(Sound.ITEM_TRIDENT_RIPTIDE_3);
        sounds.add(Sound.ITEM_TRIDENT_RIPTIDE_1);
        sounds.add(Sound.ITEM_TRIDENT_THUNDER);
        sounds.add(Sound.ENTITY_ZOMBIE_VILLAGER_CURE);
        sounds.add(Sound.ENTITY_ZOMBIE_INFECT);
        sounds.add(Sound.ENTITY_ZOMBIE_CONVERTED_TO_DROWNED);
    }
}

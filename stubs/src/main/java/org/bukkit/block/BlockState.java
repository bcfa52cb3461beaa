// Part of the stand-in server (stubs/): the state of a block.
package org.bukkit.block;

public class BlockState {
}

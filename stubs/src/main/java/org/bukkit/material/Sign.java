// Stand-in for the game server's API (see README): how a sign hangs.
package org.bukkit.material;

import org.bukkit.block.BlockFace;

public class Sign {
    private final BlockFace attachedFace;

    public Sign(BlockFace attachedFace) {
        this.attachedFace = attachedFace;
    }

    /** DOWN for a standing sign, the face towards the block behind for a wall sign. */
    public BlockFace getAttachedFace() {
        return attachedFace;
    }
}

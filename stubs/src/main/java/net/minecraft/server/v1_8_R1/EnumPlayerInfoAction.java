// Stand-in for the v1_8_R1 server's EnumPlayerInfoAction.
package net.minecraft.server.v1_8_R1;

public enum EnumPlayerInfoAction {
    ADD_PLAYER, REMOVE_PLAYER
}

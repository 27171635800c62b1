// Stand-in for a server's chat component: a plain text.
package net.minecraft.server;

public class IChatBaseComponent {

    private final String text;

    public IChatBaseComponent(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}

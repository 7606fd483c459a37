// Stand-in for Sophisticated Core's UpgradeSlotChangeResult (not the real class): whether an upgrade may go in or out.
package net.p3pp3rf1y.sophisticatedcore.common.gui;

public class UpgradeSlotChangeResult {
    private final boolean successful;

    private UpgradeSlotChangeResult(boolean successful) { this.successful = successful; }

    public static UpgradeSlotChangeResult success() { return new UpgradeSlotChangeResult(true); }

    public static UpgradeSlotChangeResult fail() { return new UpgradeSlotChangeResult(false); }

    public boolean isSuccessful() { return successful; }
}

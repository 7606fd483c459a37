// Stand-in for Sophisticated Core's UpgradeSlotChangeResult (not the real class): whether an upgrade may go in or out.
package net.p3pp3rf1y.sophisticatedcore.common.gui;

public class UpgradeSlotChangeResult {
    private final boolean successful;
    private final String reason;

    private UpgradeSlotChangeResult(boolean successful, String reason) {
        this.successful = successful;
        this.reason = reason;
    }

    public static UpgradeSlotChangeResult success() { return new UpgradeSlotChangeResult(true, ""); }

    public static UpgradeSlotChangeResult fail(String reason) { return new UpgradeSlotChangeResult(false, reason); }

    public boolean isSuccessful() { return successful; }

}

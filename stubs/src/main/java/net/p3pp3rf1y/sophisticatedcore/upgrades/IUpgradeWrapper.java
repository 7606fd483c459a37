// Stand-in for Sophisticated Core's IUpgradeWrapper (not the real interface): an installed upgrade.
package net.p3pp3rf1y.sophisticatedcore.upgrades;

public interface IUpgradeWrapper {
}

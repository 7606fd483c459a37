/*
 * Search field anchored to a fixed right edge that animates between an 11-pixel square and a
 * maximized width, growing leftward. It stays expanded while focused or while it holds text.
 * m_93692_ records the start width, target width and timestamp of each transition.
 * updateCurrentBounds turns those into the current width and x. It runs from the constructor,
 * updateBounds, every render and every hit test, so the width is recomputed lazily rather than on
 * a timer. Rendering draws an icon square when collapsed, or a dark box with the inherited text
 * drawn 4 pixels in when expanded. Mouse input is shifted by the same 4 pixels.
 */
package com.fenbenia.client;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

public class BackpackSearchBox extends EditBox {
	public static final String MAGNIFYING_GLASS = "\uD83D\uDD0D";
	/**
	 * Also the minimum width: maximizedWidth and f_93618_ are both clamped up to it.
	 */
	public static final int COLLAPSED_WIDTH = 11;
	public static final int BOX_HEIGHT = 11;

	/**
	 * Fixed right edge; x is always rightBound minus width, e.g. rightBound 200 gives x 189
	 * collapsed and x 100 at width 100.
	 */
	private int rightBound;
	private int maximizedWidth;
	/**
	 * Animation state: start width, end width and start time of the current transition.
	 */
	private long lastFocusChangeTime = 0;
	private int animFromWidth = COLLAPSED_WIDTH;
	private int animToWidth = COLLAPSED_WIDTH;

	/**
	 * Shown only while the box is collapsed and hovered.
	 */
	private static final List<Component> TOOLTIP = List.of(
			Component.m_237115_("gui.sophisticatedcore.text_box.search_box"),
			Component.m_237115_("gui.sophisticatedcore.text_box.search_box_detail").m_130940_(ChatFormatting.GRAY),
			Component.m_237113_("# prefix to search by tag").m_130940_(ChatFormatting.GRAY)
	);

	public BackpackSearchBox(Font font, int rightBound, int y, int maxAllowedWidth) {
		// Start collapsed at the right bound
		super(font, rightBound - COLLAPSED_WIDTH, y, COLLAPSED_WIDTH, BOX_HEIGHT, Component.m_237115_("item.search"));
		this.rightBound = rightBound;
		// Any maxAllowedWidth below 11, including negatives, becomes 11, so expanding then changes
		// nothing visible.
		this.maximizedWidth = Math.max(COLLAPSED_WIDTH, maxAllowedWidth);
		this.animFromWidth = COLLAPSED_WIDTH;
		this.animToWidth = COLLAPSED_WIDTH;

		// Visual styling
		this.m_94202_(0xEEEEEE);
		this.m_94205_(0x888888);
		this.m_94182_(false);
		this.m_94199_(50);
		this.m_257771_(Component.m_237113_("Search...").m_130940_(ChatFormatting.DARK_GRAY));

		updateCurrentBounds();
	}

	public void updateBounds(int rightBound, int y, int maxAllowedWidth) {
		this.rightBound = rightBound;
		super.m_253211_(y);
		this.maximizedWidth = Math.max(COLLAPSED_WIDTH, maxAllowedWidth);
		// If currently expanded, snap the target to the new maximum; otherwise keep animating to collapsed
		if (this.isExpanded()) {
			this.animToWidth = this.maximizedWidth;
		}
		updateCurrentBounds();
	}

	/**
	 * The start width is read before super changes focus, and the target after, because isExpanded
	 * reads the new focus. Losing focus with text present keeps the target at maximizedWidth, so
	 * from equals to and no animation runs.
	 */
	@Override
	public void m_93692_(boolean focused) {
		// Only react on actual state transitions
		if (focused == this.m_93696_()) return;

		// Use current visible width as the starting point for animation
		this.animFromWidth = this.f_93618_;
		super.m_93692_(focused);
		this.animToWidth = isExpanded() ? maximizedWidth : COLLAPSED_WIDTH;
		this.lastFocusChangeTime = System.currentTimeMillis();

	}

	public boolean isExpanded() {
		return this.m_93696_() || !this.m_94155_().isEmpty();
	}

	/**
	 * Eases in and out cubically over 180 ms toward animToWidth. From 11 to 111: at 45 ms t is
	 * 0.25, eased 0.0625, width 17. At 90 ms t is 0.5, eased 0.5, width 61.
	 */
	private void updateCurrentBounds() {
		// Determine target width by state
		int targetWidth = isExpanded() ? maximizedWidth : COLLAPSED_WIDTH;

		int currentW;
		long elapsed = System.currentTimeMillis() - lastFocusChangeTime;
		// After 180 ms, or with nothing to animate, both ends snap to the state's target, so later
		// calls don't restart a finished animation.
		if (elapsed < 180 && animFromWidth != animToWidth) {
			float t = Math.min(1f, elapsed / 180f);
			float eased = t < 0.5f ? 4f * t * t * t : 1f - (float) Math.pow(-2f * t + 2f, 3f) / 2f;
			currentW = (int)(animFromWidth + (animToWidth - animFromWidth) * eased);
		} else {
			currentW = targetWidth;
			animFromWidth = targetWidth;
			animToWidth = targetWidth;
		}

		this.f_93618_ = Math.max(COLLAPSED_WIDTH, currentW);
		super.m_252865_(rightBound - this.f_93618_);
	}

	@Override
	public void m_87963_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
		// Skips bounds updates too while f_93624_ is false, so a hidden box keeps its last width.
		if (!this.f_93624_) return;

		updateCurrentBounds();

		boolean expanded = isExpanded();
		int x = this.m_252754_();
		int y = this.m_252907_();
		int w = this.m_5711_();
		int h = this.m_93694_();

		// While collapsing, the dark text style stays until the width shrinks to 13 or less, then
		// switches to the icon square.
		if (!expanded && w <= (COLLAPSED_WIDTH + 2)) {
			int bg = this.m_274382_()
					? 0xDD3A3A3A
					: 0xAA222222;
			guiGraphics.m_280509_(x, y, x + w, y + h, bg);
			guiGraphics.m_280637_(x, y, w, h, this.m_274382_() ? 0xFFFFFFFF : 0xFF666666);
			Font font = Minecraft.m_91087_().f_91062_;
			guiGraphics.m_280137_(font, MAGNIFYING_GLASS, x + (w / 2) + 1, y + ((h - 8) / 2) + 1, 0xDDDDDD);
		} else {
			guiGraphics.m_280509_(x, y, x + w, y + h, 0xDD141414);
			int outlineColor = this.m_93696_() ? 0xFFFFFFFF : 0xFF777777;
			guiGraphics.m_280637_(x, y, w, h, outlineColor);

			// The pose push and pop keep the translation local. Mouse x is shifted by the same 4
			// pixels so the inherited drawing lines up with the offset text.
			int textXOffset = 4;
			int textYOffset = (h - 8) / 2;
			guiGraphics.m_280168_().m_85836_();
			guiGraphics.m_280168_().m_252880_(textXOffset, textYOffset, 0);
			super.m_87963_(guiGraphics, mouseX - textXOffset, mouseY, partialTicks);
			guiGraphics.m_280168_().m_85849_();
		}

		if (!expanded && this.m_274382_()) {
			guiGraphics.m_280666_(Minecraft.m_91087_().f_91062_, TOOLTIP, mouseX, mouseY);
		}
	}

	/**
	 * Returns false while m_94204_() is false, so keys reach other handlers.
	 */
	@Override
	public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
		if (!this.m_94204_()) return false;

		// Insert space directly and consume the key
		if (keyCode == GLFW.GLFW_KEY_SPACE) {
			this.m_94164_(" ");
			return true;
		}

		return super.m_7933_(keyCode, scanCode, modifiers);
	}

	/**
	 * Paired with m_7933_: space is inserted there and swallowed here, so changing one without the
	 * other gives doubled or missing spaces.
	 */
	@Override
	public boolean m_5534_(char codePoint, int modifiers) {
		if (!this.m_94204_()) return false;

		if (codePoint == ' ') {
			return true; // Consume it, already inserted in m_7933_
		}

		return super.m_5534_(codePoint, modifiers);
	}

	/**
	 * Recomputes bounds first, so hits use the width at this moment rather than the last rendered
	 * frame.
	 */
	@Override
	public boolean m_5953_(double pMouseX, double pMouseY) {
		updateCurrentBounds();
		return super.m_5953_(pMouseX, pMouseY);
	}

	@Override
	public boolean m_6375_(double pMouseX, double pMouseY, int pButton) {
		if (!this.f_93624_) return false;
		// A click outside drops focus and returns false, leaving the click to other widgets.
		if (!this.m_5953_(pMouseX, pMouseY)) {
			if (this.m_93696_()) this.m_93692_(false);
			return false;
		}
		// Clears the text and focuses, so the box stays expanded but empty.
		if (pButton == GLFW.GLFW_MOUSE_BUTTON_RIGHT) {
			this.m_94144_("");
			this.m_93692_(true);
			if (Minecraft.m_91087_().f_91080_ != null && Minecraft.m_91087_().f_91080_.m_7222_() != this) {
				Minecraft.m_91087_().f_91080_.m_7522_(this);
			}
			return true;
		}
		if (pButton == GLFW.GLFW_MOUSE_BUTTON_LEFT) {
			this.m_93692_(true);
			if (Minecraft.m_91087_().f_91080_ != null && Minecraft.m_91087_().f_91080_.m_7222_() != this) {
				Minecraft.m_91087_().f_91080_.m_7522_(this);
			}
			if (this.isExpanded()) {
				// Undoes the 4-pixel text offset, then clamps into the box, e.g. x 100 and width
				// 80: mouse 102 gives 100, mouse 200 gives 179.
				double clampedX = Math.min(this.m_252754_() + this.f_93618_ - 1, Math.max(this.m_252754_(), pMouseX - 4));
				super.m_6375_(clampedX, pMouseY, pButton);
				// Focus is set again after the inherited click so the box ends focused.
				this.m_93692_(true);
				return true;
			}
			return true;
		}
		return super.m_6375_(pMouseX, pMouseY, pButton);
	}

	/**
	 * Leaves 4 pixels each side of the text area, with a floor of 1.
	 */
	@Override
	public int m_94210_() {
		return Math.max(1, this.f_93618_ - 8);
	}
}

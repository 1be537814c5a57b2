/*
 * Builds a help dialog from map scene 6 with three tabs, opened by layout sprites 4, 2 and 3. Each
 * tab shows a text page read from table 1 at the row matching its position in tabSpriteIDs. Pages
 * are built on first selection and cached in tab[]. Switching tabs removes the pages that are not
 * current and appends the current one again. The page for sprite 2 has an underlined link item
 * appended below its text, which opens the browser when tapped; sprite 1 closes the dialog.
 */
package com.tencent.qqgame.client.scene;

import android.view.ViewConfiguration;

import com.tencent.qqgame.studio.Base;
import com.tencent.qqgame.studio.DataTable;
import com.tencent.qqgame.studio.Project;
import com.tencent.qqgame.studio.Sprite;
import com.tencent.qqgame.studio.StudioWindow;
import com.tencent.qqgame.ui.item.Component;
import com.tencent.qqgame.ui.item.StringItem;
import com.tencent.qqgame.ui.item.StudioDialog;
import com.tencent.qqgame.ui.item.TextItem;
import com.tencent.qqgame.ui.util.UtilTools;

public class HelpScene extends StudioDialog {
	/**
	 * Position i links button sprite tabSpriteIDs[i], cached page tab[i] and row i of table 1.
	 */
	private int[] tabSpriteIDs;
	/**
	 * Stores the sprite ID of the selected tab, not its index; -1 means no tab is selected yet.
	 */
	private int curTabPage = -1;
	private TextItem[] tab;
	private StringItem stopSink;
	private Sprite hintSprite;
	
	public HelpScene(Project project) {
		this.project = project;
		this.init();
	}
	
    public HelpScene(String pakPath) {
    	if (this.project == null) {
    		loadPakProject(pakPath);
    	}
    	this.init();
    }

    /**
     * The scene is built on a separate thread. Layout sprite 0 is shown as a hint until the first
     * tab page is loaded. tab, tabSpriteIDs and stopSink are set before the scene is loaded, so a
     * tab button tapped meanwhile finds them.
     */
    private void init() {
		Thread t = new Thread() {
			public void run() {
				isModuleDialog = false;
				stopSink = new StringItem();
				stopSink.setUnderLine(true);
				// Padding is half the touch slop on each axis; the cast through byte keeps it
				// within -128 to 127.
				stopSink.setPadding((short) (byte) (ViewConfiguration.getTouchSlop() >> 1), (short) (byte) (ViewConfiguration.getTouchSlop() >> 1));
				stopSink.setString("解除防沉迷");
				stopSink.focusFrontColor = 0xFFFF0000;
				stopSink.frontColor = 0xFF0000FF;
				// Together with the listener, this makes a fire on the link reach itemAction as
				// item == stopSink.
				stopSink.mapFireToAction = true;
				stopSink.setActionListener(HelpScene.this);
				//init tab pages
				tabSpriteIDs = new int[] { 4, 2, 3 };
				tab = new TextItem[tabSpriteIDs.length];
				loadMapScene(6);
				hintSprite = getSpriteInInLayout(0);
				hintSprite.visible = true;
				//tab pages index 0 selected
				setTabPage(tabSpriteIDs[0]);
				hintSprite.visible = false;
			}
		};
		t.start();
	}

	private boolean isCurrentTabPage(int id) {
		return this.curTabPage == id;
	}

	// load the according page into this.tab
	private void loadText(int tabIndex) {
		// Only the first call for an index builds the page; later selections reuse it through
		// updatePage.
		if (tab[tabIndex] == null) {
			tab[tabIndex] = new TextItem();
			Base b = this.getBaseActionInInLayout(0, 0);
			tab[tabIndex].initBound(b.x, b.y, b.width, b.height);
			tab[tabIndex].frontColor = 0xFF000000;
			
			String text = null;
			DataTable table = (DataTable) project.getObject(Project.TABLEDATA, 1);
			if (null != table) {
				text = (String) table.getData(tabIndex, 0);

				// For the sprite 3 page, replaces the text from "build" up to "(for Android)" with
				// ver when the marker starts within 12 characters. For example, "build0001(for
				// Android)" gives bd=0 and ad=9, producing "build0006(for Android)".
				if (tabSpriteIDs[tabIndex] == 3) {
					int bd = text.indexOf("build");
					int ad = text.indexOf("(for Android)");
					
					if (bd >= 0 && ad > bd && ad <= bd + 12) {
						String ver = "build0006";
						text = text.substring(0, bd) + ver + text.substring(ad);
					}
				}
			}
			
			// If table 1 is missing, text is still null at this call.
			tab[tabIndex].setBigString(text, true);
			tab[tabIndex].setFocusChgAction(0, 0);
			// Appends the new page and marks its button as selected.
			updatePage(tabIndex);
			if (tabSpriteIDs[tabIndex] == 2) {
                // Grows the scroll height by the link height plus 6, then places the link 3 px
                // above the new bottom. For a height of 400 and a link of 20, the height becomes
                // 426 and the link's y becomes 403.
                tab[tabIndex].setScrollBarTotalHeight(tab[tabIndex].getScrollBarTotalHeight() + stopSink.getHeight() + 6);
                stopSink.setPosition(tab[tabIndex].workX, tab[tabIndex].getScrollBarTotalHeight() - stopSink.getHeight() - 3);
                tab[tabIndex].append(stopSink);
			}
		}
	}

	private void setTabPage(int tabButtonId) {
		// Reselecting the current tab, or a negative ID, does nothing.
		if (this.curTabPage == tabButtonId || tabButtonId < 0)
			return;

		this.curTabPage = tabButtonId;

		for (int i = 0; i < tabSpriteIDs.length; ++i) {
			Sprite tabButton = this.getSpriteInInLayout(tabSpriteIDs[i]);
			if (tabButton == null)
				continue;
			
			// Other buttons return to frame 0 with click animation on; their pages are removed
			// from the dialog but stay cached in tab[].
			if (tabSpriteIDs[i] != this.curTabPage) {
				tabButton.setSubIndex(0);
				tabButton.clickAni = true;
				// clear page
				if (this.tab[i] != null) {
					remove(this.tab[i]);
				}
			} else {
				if (this.tab[i] != null) {
					// sustain cache view
					this.updatePage(i);
				} else {
					// load page
					this.loadText(i);
				}
			}
		}
	}

	private void updatePage(int index) {
		Sprite tabButton = this.getSpriteInInLayout(tabSpriteIDs[index]);
		// Subindex 2 is the selected frame, so a button with fewer than three actions is skipped,
		// and its page is not appended either.
		if (tabButton == null || tabButton.actionList.length < 3)
			return;
		tabButton.setSubIndex(2);
		tabButton.clickAni = false;
		if (this.tab[index] != null) {
			this.append(this.tab[index]);
		}
	}
	
	public boolean itemAction(Object item, Component container) {
		if (super.itemAction(item, container))
			return true;
		
		boolean result = false;
		if (container instanceof StudioWindow) {
			StudioWindow superLayoutContainer = (StudioWindow) container;
			if (superLayoutContainer.getScene() != null) {
				int tmpSceneType = superLayoutContainer.getScene().id;
				
				if (tmpSceneType == 6) {
					if (item instanceof Sprite) {
						Sprite sprite = (Sprite) item;
						switch (sprite.id) {
						case 1:
							// exit
							this.dispose();
							this.addToFreshRect(0, 0, this.width, this.height);
							return true;
						case 2:
						case 3:
						case 4:
							// Tapping the current tab only restores its selected frame instead of
							// reloading the page.
							if (this.isCurrentTabPage(sprite.id)) {
								sprite.setSubIndex(2);
							} else {
								setTabPage(sprite.id);
							}
							
							this.addToFreshRect(0, 0, this.width, this.height);
							return true;
						}
					}
				}
			}
			
		}
		
		//防沉迷
		if (item == stopSink) {
        	UtilTools.openBrowser("http://portal.example/i/226/@{MGHALLGID}");
        	result = true;
		}

		return result;
	}
}

/*
 * StudioWindow is a window that shows one scene of a Project and passes taps on its sprite layer
 * to a listener. loadMapScene takes the scene from the project and sizes the window to it.
 * showNotify and hideNotify then reserve and release that scene's file resources, using resInited
 * so each happens once. handle and paint pass each frame to the scene's layers. A touch sequence
 * shares selectedSprites: down picks and highlights a sprite, move turns the highlight on or off
 * by distance, and up clears the highlight and, if the sprite still had focus, calls itemAction.
 */
package com.tencent.qqgame.studio;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.tencent.qqgame.ui.item.Component;
import com.tencent.qqgame.ui.item.Window;
import com.tencent.qqgame.ui.util.SoundPlayer;

import java.util.Vector;

/***
 * 地图编辑器的窗口对象，添加精灵聚焦和图层渲染的功能
 *
 */
public class StudioWindow extends Window {

    // 工程
    protected Project project;

    // 场景
    protected Scene scene;

    // 选定的精灵
    private Sprite selectedSprites;

    // 为地图窗口初始化的资源分为两种，一是工程的固定资源，二是场景的变动资源。有可能整个工程创建时，
    // 窗口已经存在，但尚未显示。固定资源在工程的创建时进行分配，所以本成员只对地图资源有效。
    private boolean resInited;

    // 窗口消失时，是否释放本对象的资源.默认为true
    protected boolean autoFreeResource = true;

    // Component在显示到模态窗口的时候，是否需要给背景添加阴影.如果为true,则背景会自动变暗。默认为true。
    public boolean needShadow = true;


    /***
     * 方法功能:构造函数
     */
    public StudioWindow() {
        super();
        this.setCmdSize(0, -1);
    }

    /***
     * 方法功能:构造函数
     *
     * @param p 当前工程
     */
    public StudioWindow(Project p) {
        super();
        this.setProject(p);
        this.setCmdSize(0, -1);
        if (p != null)
            this.freshFrequency = p.getFreshFrequency();
    }

    public void addPopComponent(Component c) {
        super.addPopComponent(c);
        // The shadow covers the whole window, so the whole area is marked for refresh when a popup
        // is added.
        if (needShadow) addToFreshRect(0, 0, width, height);
    }

    public Base getBaseActionInChipSet(int layout, int index) {
        // scene must already be loaded; an index outside the chip list gives null.
        Vector chip = scene.getLayoutMap(layout).getChipList();
        if (index < 0 || index >= chip.size()) return null;
        else return (Base) chip.elementAt(index);
    }

    public Base getBaseActionInInLayout(int layout, int baseid) {
        if (scene == null || scene.getLayoutMap(layout) == null) return null;
        Vector data = scene.getLayoutMap(layout).getMapSprteList();
        // Searches from the end of the list, so if several entries share an id, the one nearest
        // the end is returned.
        for (int i = data.size() - 1; i >= 0; i--) {
            Base sp = (Base) data.elementAt(i);
            if (sp.id == baseid) return sp;
        }
        return null;
    }


    /***
     * 方法功能:得到窗口对应的工程的路径
     *          该方法用于得到这个地图窗口对应的工程在文件系统中的绝对路径。
     *
     * @return String 工程文件的路径
     */
    public String getPath() {
        return project.getPath();
    }

    /***
     * 方法功能:得到制作地图使用的工程
     *          该方法用于得到制作地图使用的工程
     *
     * @return Project 生产图片用的工程
     */
    public Project getProject() {
        return project;
    }

    /***
     * 方法功能:得到当前工程中的场景
     *          该方法用于得到当前工程中的场景
     *
     * @return Scene 生产地图用的场景对象。
     */
    public Scene getScene() {
        return scene;
    }


    /***
     * 方法功能:取得地图上的精灵图片
     *          该方法用于取得地图上的精灵图片，通过给定精灵的位置和大小，从层为精灵层的地图精灵列表中取得符合要求的精灵。
     *
     * @param x 精灵的目标位置
     * @param y 精灵的目标位置
     * @return Sprite 指定区域的精灵
     */
    public Sprite getSprite(int x, int y) {
        Sprite sp = null;
        // Tries squares centred on (x, y) with half-sides 0, 5, 10 and 15, and the first hit wins.
        // For (100, 50) with i = 5, the rect is (95, 45, 10, 10), so an exact hit beats a near
        // one.
        for (int i = 0; i <= 15; i += 5) {
            sp = getSpriteInRect(x - i, y - i, 2 * i, 2 * i);
            if (sp != null) return sp;
        }
        return null;
    }

    public Sprite getSpriteInChipSet(int index) {
        return (Sprite) getBaseActionInChipSet(Scene.SpriteLayout, index);
    }

    public Sprite getSpriteInInLayout(int spriteID) {
        return (Sprite) getBaseActionInInLayout(Scene.SpriteLayout, spriteID);
    }

    public Sprite getSpriteInRect(int x, int y, int width, int height) {
        if (scene == null || scene.getLayoutMap(Scene.SpriteLayout) == null) return null;
        Vector data = scene.getLayoutMap(Scene.SpriteLayout).getMapSprteList();
        // Walks from the end of the list, so the last matching entry wins. A sprite counts only if
        // it is focusable, visible and has clickAction or clickAni. Entries in the sprite layer
        // are cast to Sprite.
        for (int i = data.size() - 1; i >= 0; i--) {
            Sprite sp = (Sprite) data.elementAt(i);
            if (sp != null && sp.focusable && sp.visible && (sp.clickAction || sp.clickAni) && sp.collidesWithRect(x, y, width, height)) return sp;
        }
        return null;
    }

    /***
     * 方法功能:控件动作响应
     *          该方法用于控件的动作响应，逐层处理场景中的地图并合并其刷新区域。
     */
    public void handle() {
        super.handle();
        if (scene != null) {
            // Layers run from the highest index down to 0, and each map's refresh area is merged
            // into the window's.
            for (int i = scene.getLayoutManager().size() - 1; i >= 0; i--) {
                Map m = scene.getLayoutMap(i);
                if (m != null) {
                    m.handle();
                    this.mergerSubFreshRect(m);
                }
            }
        }
    }

    /***
     * 方法功能:隐藏通知
     *          隐藏当前窗口的通知,如果定义了自动释放资源，那么需要在此处理掉本窗口的资源
     */
    public void hideNotify() {
        super.hideNotify();
        // Frees only what was marked as initialised. Focus on the held sprite is cleared first, so
        // it returns to its normal action.
        if (autoFreeResource && resInited) {
            if (selectedSprites != null) {
                selectedSprites.setHavaTouchFocus(false);
                selectedSprites = null;
            }
            resInited = false;
            if (project != null && scene != null) project.freeFileRes(scene);
        }
    }

    /***
     * 方法功能:加载地图场景
     *          该方法用于加载窗口的地图场景
     *
     * @param index 要加载的场景的索引
     */
    public void loadMapScene(int index) {
        // resInited is set alongside initFileRes, so a later showNotify will not load the
        // resources again.
        scene = (Scene) project.getObject(Project.SCENE, index);
        resInited = true;
        project.initFileRes(scene);
        // The scene is placed below the title bar.
        scene.setPosition(0, getTitleHeight());
        // The view window takes the window's current size before the window is resized to the full
        // scene size.
        setViewWindow(0, 0, width, height);
        setSize(scene.getWidth(), scene.getHeight());
        // Fires the load-scene event with -1 as the argument.
        scene.handleEvent(TriggerExecuter.Event_LoadScene, -1);
    }


    /***
     * 方法功能:读取PAK工程包
     *          该方法用于设置控件使用的工程文件，读取Pak文件中保带的数据，以及控件。
     *
     * @param path 工程文件的路径
     */
    public void loadPakProject(String path) {
        // Project.loadProject may give null, and setProject accepts that.
        setProject(Project.loadProject(path));
        if (project != null) {
            this.freshFrequency = project.getFreshFrequency();
        }
    }


    /***
     * 方法功能:绘制控件
     *          该方法用于在画布上绘制出控件。
     *
     * @param canvas 用于绘图的画布
     */
    public void paint(Canvas canvas) {
        //绘制Map
        super.paint(canvas);
        // The scene is drawn after the window's own painting, so the map appears on top of it.
        if (scene != null) scene.draw(canvas);
    }

    /***
     * 方法功能:绘制弹出控件
     *          该方法用于绘制弹出控件，需要阴影时先在窗口上覆盖一层半透明的背景。
     *
     * @param g 用于绘图的画布
     */
    public void paintPopComponents(Canvas g) {
        // The shadow is drawn only while popups exist, and before them, so the popups sit above
        // it. The shared paint's colour is then set to opaque white.
        if (needShadow && this.getPopComponentsCount() > 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0x88000000);
            g.drawRect(x, y, x + width, y + height, paint);
            paint.setColor(0xffffffff);
        }
        super.paintPopComponents(g);
    }

    protected void playTouchSound() {
        SoundPlayer.playSound("/press.ogg", false);
    }

    public void removePopComponent(Component c) {
        super.removePopComponent(c);
        // Removing a popup also clears the shadow, so the whole window is marked for refresh.
        if (needShadow) addToFreshRect(0, 0, width, height);
    }

    public void replaceBaseActionInInLayout(int layout, int baseid, int newBaseActionInChipsetIndex) {
        if (scene == null || scene.getLayoutMap(layout) == null) return;
        Vector data = scene.getLayoutMap(layout).getMapSprteList();
        for (int i = data.size() - 1; i >= 0; i--) {
            Base sp = (Base) data.elementAt(i);
            // Every entry with a matching id is replaced by a copy of the chip-set object, placed at
            // the old position. Both the old area and the new area are refreshed.
            if (sp.id == baseid) {
                Base replace = Map.copyOf(getBaseActionInChipSet(layout, newBaseActionInChipsetIndex));
                replace.setPosition(sp.getX(), sp.getY());
                data.set(i, replace);
                addToFreshRect(sp.x, sp.y, sp.width, sp.getHeight());
                addToFreshRect(replace.x, replace.y, replace.width, replace.getHeight());
            }
        }
    }

    public void replaceSpriteInInLayout(int spriteid, int newSpriteInChipsetIndex) {
        replaceBaseActionInInLayout(Scene.SpriteLayout, spriteid, newSpriteInChipsetIndex);
    }

    /***
     * 方法功能:设置当前使用的工程
     *          该方法用于设置当前使用的工程，并从工程中的属性信息里得到当前控件的刷新频率。
     *
     * @param p 指定的工程
     */
    public void setProject(Project p) {
        this.project = p;
        if (this.project != null) {
            this.freshFrequency = this.project.getFreshFrequency();
        }
    }


    /***
     * 方法功能:设置窗口地图的显示范围
     *          该方法用于设置窗口上地图的显示范围，用这种方法同一地图可以按不同的比例显示
     *
     * @param x 地图窗口的偏移量
     * @param y 地图窗口的偏移量
     * @param w 地图窗口的宽高
     * @param h 地图窗口的宽高
     */
    public void setViewWindow(int x, int y, int w, int h) {
        if (scene != null) scene.setViewWindow(x, y, w, h);
    }

    /***
     * 方法功能:显示通知
     *          显示当前窗口,如果定义了自动释放资源，那么需要在此处从工程把本窗口的资源加载出来
     */
    public void showNotify() {
        super.showNotify();
        // Reloads only if hideNotify freed the resources. While resInited stays true, repeated
        // shows load nothing.
        if (autoFreeResource && !resInited) {
            resInited = true;
            if (project != null && scene != null) project.initFileRes(scene);
        }
    }


    /***
     * 方法功能:触屏按下事件
     *          该方法用于处理触屏按下事件，如果已按下的坐标处有可被点击的精灵，会使该精灵获得焦点，
     *          在松开时作为焦点响应。
     */
    public boolean touchEventDown(int xpos, int ypos) {
        // The base window handles the touch first. If it consumes it, or the touch-selected
        // component intercepts, sprites never see it.
        if (super.touchEventDown(xpos, ypos)) return true;
        if (getTouchSelected() != null && getTouchSelected().touchIntercept) return true;

        //选择一个精灵
        selectedSprites = getSprite(xpos, ypos);

        if (selectedSprites != null)
            if (selectedSprites != null && selectedSprites.clickAni) {
                // The press sound plays only when the sprite has a second action to show as its
                // highlight.
                if (selectedSprites.touchSound && selectedSprites.actionList != null && selectedSprites.actionList.length > 1) playTouchSound();
                selectedSprites.setHavaTouchFocus(true);
                return true;
            }
        return false;
    }

    /***
     * 方法功能:触屏移动事件
     *          该方法用于处理触屏拖动事件，移动范围如超越边界，需要把精灵恢复初状态。
     */
    public boolean touchEventMoved(int xpos, int ypos) {
        if (super.touchEventMoved(xpos, ypos)) return true;

        if (selectedSprites != null) {
            Sprite sprite = selectedSprites;
            if (sprite.clickAni)
                if (sprite.collidesWithRect(xpos - slop, ypos - slop, slop << 1, slop << 1)) sprite.setHavaTouchFocus(true);
                else sprite.setHavaTouchFocus(false);
            // Returns true whenever a sprite is held, even if clickAni is false.
            return true;
        } else return false;
    }

    /***
     * 方法功能:触屏松开事件
     *          该方法用于处理触屏松开事件，如果触屏松时坐标处的精灵拥有焦点，则对精灵的点击做出响应。
     */
    public boolean touchEventUp(int xpos, int ypos) {
        boolean rtn = false;
        if (super.touchEventUp(xpos, ypos)) return true;

        if (selectedSprites != null) {
            Sprite currentSprite = selectedSprites;

            // Focus is read before it is cleared on the next line, since that would reset it.
            boolean needAction = currentSprite.haveTouchFocus();

            if (currentSprite.clickAni) selectedSprites.setHavaTouchFocus(false);

            if (needAction && currentSprite.clickAction) {
                // The listener is used if one is set, otherwise the window itself; its result
                // becomes the return value.
                rtn = ((actionListener != null) ? actionListener : this).itemAction(currentSprite, this);
            }
        }
        // The selection ends with every up event, whether or not an action ran.
        selectedSprites = null;
        return rtn;
    }

}

/*
 * A scene that holds four layer maps after inputStream, indexed by MapLayout, SpriteLayout,
 * EventLayout and SkyLayout and drawn in that order through a view window. inputStream reads the
 * layers present in the stream, creates empty maps for the rest, and sizes the scene from the map
 * layer. Chips on the event layer are byte arrays handed to TriggerExecuter.
 */
package com.tencent.qqgame.studio;

import android.graphics.Canvas;

import com.tencent.qqgame.ui.util.XPaint;

import java.io.DataInputStream;
import java.util.Vector;

public class Scene extends Base {
    public static final int KEY_MapType = 0x01;
    public static final int MapLayout = 0;
    public static final int SpriteLayout = 1;
    public static final int EventLayout = 2;
    public static final int SkyLayout = 3;
    public static final int KEY_BackColor = 0x02;
    public int viewWindowX;
    public int viewWindowY;
    public int viewWindowWidth;
    public int viewWindowHeight;
    private int layoutNum = 4;
    private Vector<Map> mapLayout = new Vector<>();

    public void draw(Canvas g, int viewWindowX, int viewWindowY,
                     int viewWindowWidth, int viewWindowHeight, XPaint paint) {
        // Layers are drawn in index order, so the sky layer is drawn last, over the others.
        for (int i = 0; i < mapLayout.size(); i++) {
            mapLayout.elementAt(i).draw(g, viewWindowX, viewWindowY,
                    viewWindowWidth, viewWindowHeight, paint);
        }
    }

    public Vector<Map> getLayoutManager() {
        return mapLayout;
    }

    public Map getLayoutMap(int layoutId) {
        return mapLayout.elementAt(layoutId);
    }

    public void handleEvent(byte event, int chipIndex) {
        Map layout = getLayoutMap(EventLayout);
        // chipIndex -1 fires the event on every chip of the event layer; any other out-of-range
        // index is ignored.
        if (chipIndex == -1) {
            for (int i = 0; i < layout.getChipList().size(); i++) {
                TriggerExecuter.handleEvent(event, (byte[]) layout.getChipList().elementAt(i));
            }
        } else if (chipIndex >= 0 && chipIndex < layout.getChipList().size()) {
            TriggerExecuter.handleEvent(event, (byte[]) layout.getChipList().elementAt(chipIndex));
        }
    }

    @Override
    public void inputStream(DataInputStream dis, int version) throws Exception {
        super.inputStream(dis, version);
        short layoutnumber = dis.readShort();
        mapLayout.removeAllElements();
        // Always builds layoutNum maps; only the first layoutnumber of them read data, so a stream
        // with two layers still yields four maps.
        for (int i = 0; i < layoutNum; i++) {
            Map map = new Map(i);
            if (i < layoutnumber) {
                map.inputStream(dis, version);
            }
            mapLayout.addElement(map);
        }
        Map layoutMap = getLayoutMap(Scene.MapLayout);
        // The scene's size comes from the map layer alone.
        setSize(layoutMap.getMaxWidth(), layoutMap.getMaxHeight());
    }

    @Override
    public void paint(Canvas g, int x, int y, XPaint paint) {
        // Passes the view window stored by setViewWindow to draw, while the canvas offset places
        // the result at (x, y).
        if (visible) {
            g.translate(x, y);
            draw(g, viewWindowX, viewWindowY, viewWindowWidth, viewWindowHeight, paint);
            g.translate(-x, -y);
        }
    }

    public void setLayoutManager(Vector<Map> mapLayout) {
        // Replaces the vector itself, so the scene then shares the caller's vector.
        this.mapLayout = mapLayout;
    }

    public void setLayoutMap(int layoutId, Map map) {
        mapLayout.setElementAt(map, layoutId);
    }

    public void setViewWindow(int x, int y, int width, int height) {
        viewWindowX = x;
        viewWindowY = y;
        viewWindowWidth = width;
        viewWindowHeight = height;
    }
}

/*
 * Keeps one lazily created, shared notification list. setNotiModelOS12NS replaces that list's
 * contents in place rather than swapping the reference. Anyone already holding the list from
 * getNotiModelOS12NS, such as an adapter, therefore sees the new items.
 */
package com.solravex.panelos12.notification.manager;

import com.solravex.panelos12.notification.model.NotiModelOS12N;

import java.util.ArrayList;

public class NotiOS12NManager {
    private static NotiOS12NManager instance;
    private ArrayList<NotiModelOS12N> notiModelOS12NS = new ArrayList<>();

    public static NotiOS12NManager getInstance() {
        if (instance == null)
            instance = new NotiOS12NManager();
        return instance;
    }

    public void setNotiModelOS12NS(ArrayList<NotiModelOS12N> notiModelOS12NS) {
        if (this.notiModelOS12NS != null) {
            this.notiModelOS12NS.clear();
            this.notiModelOS12NS.addAll(notiModelOS12NS);
        }
    }

    public ArrayList<NotiModelOS12N> getNotiModelOS12NS() {
        return notiModelOS12NS;
    }
}

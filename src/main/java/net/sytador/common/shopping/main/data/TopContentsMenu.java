/*
 * Gson wrapper for the MenuList array; getMenuList returns the list itself, or null if the key was
 * missing.
 */
package net.sytador.common.shopping.main.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TopContentsMenu {

    @SerializedName("MenuList")
    private ArrayList<MenuData> menuList;

    public ArrayList<MenuData> getMenuList() {
        return menuList;
    }
}

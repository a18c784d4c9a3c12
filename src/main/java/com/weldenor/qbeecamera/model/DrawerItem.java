/*
 * Pairs an enum identifier with two integer ids, named for a label and an icon.
 */
package com.weldenor.qbeecamera.model;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@Getter
@EqualsAndHashCode
@ToString
public class DrawerItem {

    private DrawerItemId id;
    private int nameId;
    private int iconId;
    /**
     * The constructor never sets name, so it stays null, yet equality and toString still include
     * it.
     */
    private String name;

    public DrawerItem(DrawerItemId id, int nameId, int iconId) {
        this.id = id;
        this.nameId = nameId;
        this.iconId = iconId;
    }

    public enum DrawerItemId {
        EVENTS, ACCOUNT, HELP, LOGOUT, VERSION;
    }

}

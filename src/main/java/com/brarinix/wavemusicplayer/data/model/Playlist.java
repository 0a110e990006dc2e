/*
 * Holds a playlist's id and name, which never change after construction; songCount starts at 0 and
 * is the only mutable field.
 */
package com.brarinix.wavemusicplayer.data.model;

/**
 * One row of user_playlist, with its song count filled in by the caller.
 */
public class Playlist {
    private int listId;
    private String listName;
    private int songCount;

    public Playlist(int listId, String listName) {
        this.listId = listId;
        this.listName = listName;
    }

    public int getListId() {
        return listId;
    }

    public String getListName() {
        return listName;
    }

    public int getSongCount() {
        return songCount;
    }

    public void setSongCount(int songCount) {
        this.songCount = songCount;
    }
}

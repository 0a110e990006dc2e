/*
 * Holds one album's id, name, artist and song count; only the count can change after construction,
 * through setSize.
 */
package com.brarinix.wavemusicplayer.data.model;

/**
 * One album of the library; size is its number of songs.
 */
public class Album {
    private long id;
    private String name;
    /**
     * Number of songs, settable so a caller can update it after counting.
     */
    private int size;
    private String artist;

    public Album(long id, String name, int size, String artist) {
        this.id = id;
        this.name = name;
        this.size = size;
        this.artist = artist;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getArtist() {
        return artist;
    }
}

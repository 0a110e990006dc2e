/*
 * Holds one track's library fields, fixed at construction, and a playing flag, which is its only
 * mutable state. SongAdapter reads that flag when it binds a row, so a row shows the playing mark
 * exactly while its Song has the flag set.
 */
package com.brarinix.wavemusicplayer.data.model;

/**
 * One track of the device's music library, as MusicLibrary reads it from MediaStore.
 */
public class Song {
    private long id;
    private String title;
    private String displayName;
    private String artist;
    private String album;
    /**
     * Duration and dateAdded are kept as strings; callers parse them for arithmetic or numeric
     * ordering.
     */
    private String duration;
    private String dateAdded;
    private long albumId;
    /**
     * False until setPlaying is called; the constructor leaves it unset.
     */
    private boolean playing;

    public Song(long id, String title, String displayName, String artist, String album,
                String duration, String dateAdded, long albumId) {
        this.id = id;
        this.title = title;
        this.displayName = displayName;
        this.artist = artist;
        this.album = album;
        this.duration = duration;
        this.dateAdded = dateAdded;
        this.albumId = albumId;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getArtist() {
        return artist;
    }

    public String getAlbum() {
        return album;
    }

    public String getDuration() {
        return duration;
    }

    public String getDateAdded() {
        return dateAdded;
    }

    public long getAlbumId() {
        return albumId;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }
}

/*
 * Row data for one world folder in a list: its directory, the level.dat file inside it, a size, a
 * game type and a selection flag; toString yields the folder name.
 */
package cn.lorvaria.baoleizhiye.data;

import java.io.File;

public class WorldListItem {
	
	
	private long fileSize;
	
	private int gameType;
	
	private boolean isSelect;
	
	public final File folder;
    public final File levelDat;

    public WorldListItem(File folder, long size, int gameType, boolean isSelect) {
        this.folder = folder;
        // Only builds the path; whether the file exists is not checked here.
        this.levelDat = new File(this.folder, "level.dat");
        this.fileSize = size;
        this.gameType = gameType;
        this.isSelect = isSelect;
    }

    @Override
    public String toString() {
        return folder.getName();
    }

	public long getFileSize() {
		return fileSize;
	}

	/**
	 * Takes an int, so values above Integer.MAX_VALUE can be stored only through the constructor.
	 */
	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}

	public int getGameType() {
		return gameType;
	}

	public void setGameType(int gameType) {
		this.gameType = gameType;
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}
    
    
}

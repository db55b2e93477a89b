/*
 * Write-only holder: name, threads, todayposts, favtimes, icon and isfavorite are set through
 * setters, and no getter reads them back.
 */
package cn.lorvaria.baoleizhiye.data;

public class PlateData {
	private String name;
	private int threads;
	private int todayposts;
	private int favtimes;
	private String icon;
	private int isfavorite;

	public void setName(String name) {
		this.name = name;
	}

	public void setThreads(int threads) {
		this.threads = threads;
	}

	public void setTodayposts(int todayposts) {
		this.todayposts = todayposts;
	}

	public void setFavtimes(int favtimes) {
		this.favtimes = favtimes;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setIsfavorite(int isfavorite) {
		this.isfavorite = isfavorite;
	}
}

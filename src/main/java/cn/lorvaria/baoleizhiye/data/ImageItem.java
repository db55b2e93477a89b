/*
 * One image's id, thumbnail and full path, with a selection flag starting false.
 */
package cn.lorvaria.baoleizhiye.data;

import java.io.Serializable;

public class ImageItem implements Serializable {

	public String imageId;
	public String thumbnailPath;
	public String imagePath;
	public boolean isSelected = false;
}

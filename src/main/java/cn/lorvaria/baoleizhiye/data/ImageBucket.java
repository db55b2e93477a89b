/*
 * Named group of images; count is set on its own, apart from imageList.
 */
package cn.lorvaria.baoleizhiye.data;

import java.util.List;

public class ImageBucket {

	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;
}

/*
 * Stores three teleport points across two worlds through the ChuanSongDao singleton, the last one
 * by replace, and then reads back only the 空岛 points to check their order and every field.
 */
package cn.lorvaria.baoleizhiye.database;

import static org.junit.Assert.assertEquals;

import cn.lorvaria.baoleizhiye.data.ChuanSongData;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Teleport points (table chuansongdian): stored, then read back per world, newest first. */
@RunWith(RobolectricTestRunner.class)
public class ChuanSongDaoTest {

	@Test
	public void storedPointsComeBackForTheirWorldNewestFirst() {
		ChuanSongDao dao = ChuanSongDao.getInstance(RuntimeEnvironment.getApplication());
		dao.insert(point("空岛", "家", 1.5f, 64f, -3.25f, 1000L));
		dao.insert(point("城堡", "大门", 0f, 70f, 0f, 1500L));
		// replace here adds a point under a new name, so the world ends up with two entries.
		dao.replace(point("空岛", "矿洞", 10f, 12f, 20f, 2000L));

		// Only the 空岛 points return: 矿洞 with time 2000 comes before 家 with time 1000.
		List<ChuanSongData> points = dao.getChuanSongsByName("空岛");
		assertEquals(2, points.size());
		assertEquals("矿洞", points.get(0).getDianname());
		ChuanSongData home = points.get(1);
		assertEquals("空岛/家", home.getName() + "/" + home.getDianname());
		// The floats print as 1.5, 64.0 and -3.25, which shows that the coordinates and the time
		// come back unchanged.
		assertEquals("1.5 64.0 -3.25 1000", home.getX() + " " + home.getY() + " " + home.getZ() + " " + home.getTime());
	}

	private static ChuanSongData point(String world, String name, float x, float y, float z, long time) {
		ChuanSongData point = new ChuanSongData();
		point.setName(world);
		point.setDianname(name);
		point.setX(x);
		point.setY(y);
		point.setZ(z);
		point.setTime(time);
		return point;
	}
}

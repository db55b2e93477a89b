/*
 * Adds an order parameter to the RaiderDataFragment list URL; the value comes from the "order"
 * argument unless setOrder set one first.
 */
package cn.lorvaria.baoleizhiye.fragment;

/**
 * 排行: the RaiderDataFragment list of a typeid ordered by "order" (new, hot or weight), taken
 * from the arguments and changed by setOrder.
 */
public class RaiderTopFragment extends RaiderDataFragment {
	private String order;

	public void setOrder(String order) {
		this.order = order;
		if (getView() != null) {
			onRefresh();
		}
	}

	@Override
	protected String buildUrl(int typeId) {
		if (order == null) {
			order = getArguments().getString("order");
		}
		// For example, order "hot" gives the parent URL plus "&order=hot".
		return super.buildUrl(typeId) + "&order=" + order;
	}
}

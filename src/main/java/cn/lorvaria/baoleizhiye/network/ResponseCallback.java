package cn.lorvaria.baoleizhiye.network;

/**
 * 请求结果回调
 */
public interface ResponseCallback {
	/**
	 * 返回请求结果时
	 * @param result 请求结果
	 */
    public void onResult(Object result);

    /**
     * 请求出错时
     * @param error 错误信息
     */
    public void onError(Object error);
}

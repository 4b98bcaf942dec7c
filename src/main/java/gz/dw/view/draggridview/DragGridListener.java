package gz.dw.view.draggridview;

/**
 * 提供DragGrid的监听功能
 */
public interface DragGridListener {

	/**
	 * 重新排列数据
	 * 
	 * @param oldPosition
	 * @param newPosition
	 */
	public void reorderItems(int oldPosition, int newPosition);

	/**
	 * 设置某个item隐藏
	 * 
	 * @param hidePosition
	 */
	public void setHideItem(int hidePosition);

	/**
	 * 删除某个Item
	 * 
	 * @param deletePosition
	 */
	void removeItem(int deletePosition);

	/**
	 * 交换错误的位置
	 * @param oldPosition - 原先位置
	 * @param curPosition - 修改后位置
	 */
	void errorRecoverySort(int oldPosition, int curPosition);

}

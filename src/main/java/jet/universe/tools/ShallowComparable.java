package jet.universe.tools;

/**
 * <p>
 * <strong>文件说明 </strong>
 * </p>
 * <p>
 * 
 * 这是一般意义上的浅比较，和DeepComparable都需要具备各自独自存在的价值，
 * 这种比较比较容易进行实现，不容易产生递归与更新操作；一般的大多数情况
 * 下（也可以说是UniverseDesigner的需求），这种比较就足够支撑了；其中
 * 绝大部分的JetU和Du类，都适用于这种比较,如：UQueryCondition、UQueryJoin、
 * UQueryTable、UTableColumn、UniverseMappingName，这是大多数的情况；此类
 * 的比较操作中，有绝大部分情况来说是将同一类型（JetU和Du）来进行比较，也有
 * 将JetU和Du进行比较的情况；说明，基础的比较就是只包括JetU -- JetU以及
 * Du -- Du，任何应用都必须将最基础的用法实现，延长集可以用来实现其他的
 * 任何比较操作，但是至少要有用来完成比较的延长集（那么，延长集是什么，又是如何
 * 描述的，什么时候需要用到它）；延长集就是一个包含IBaseName的集合，在这之中，
 * 同样没有对于值进行特殊的描述，仅仅提供ITableKey、IColumnKey等对象来进行
 * 比较，这个是一种牵扯开来的比较，原来的比较是第一个对象与第二个对象的比较，
 * 而现在则是多个对象的比较；但是这种集合对象的比较，又实现了不需要更多的
 * 属性就可以进行比较的。另外这种比较操作是不存在递归的，也不存在（也不写
 * 对于插入操作的判断，这样比较简单）。最终的实现还是会有一种比较，这种比较
 * 是仅仅提供Data与UI的比较结果，从应该定位上来说，ClientSet的定位
 * 就是放到JetU方法中，而ServerSet的定位举就是放到Du方法中；也就是说这个
 * 东东将放到多个的实现方法中去，而不是完全独立的实现，如果要仅仅提供UI与Data
 * 比较结果的集合，比较操作就可以由这两个功能，这还主要的算法把它和数据库里面
 * 一致性的数据进行比较的，实现脏数据的查看就在此处；询问+获取+更新<br>
 * <p>
 * @see MirevoComparable
 */
public interface ShallowComparable extends MirevoComparable {

	/**
	 * A shallow compare that does not recurse into the content of the objects.
	 */
	public CompareResult ShallowCompareTo(ShallowComparable o);

	
}

package jet.universe.tools;

/**
 * @see java.lang.Comparable
 */
public interface MirevoComparable
{

    /**
     * 将该方法定义在此处的原因是，比较各个对象之间的关系，是一些公共的属性，不能够将其放到子类中，这样会
     * 造成额外概念的产生与理解上的复杂，任何类在任何时候都会需要有一定的关系比较，无论最终是否会体现在用户界面上。
     *
     * Name 表记录的细化是Name 、Expression与Type 、Length、Precision,要分开来比较，只有这样才能
     * 准确的比较出被修改过的内容。
     * 在UI、UIData、Data都需要将Name相同，比较的时候是同时比较Expression相同，Datatype不相同。<br>
     * Universe -- Equals<br>
     * Universe -- ContainsAll 原来不在，但出现 ,现在不在，原来出现<br>
     * MappingName -- ContainsAll <br>
     * Name -- Equals<br>
     * Table -- Equals<br>
     * Join -- Equals<br>
     * 这几个对象必须实现两种比较，一种是浅层的比较，一种是深入的比较
     */
    public enum CompareResult {
        // 等于实现的是deep比较，根据最深层细枝末节的比较，获得一致性的结果，返回true说明这两个对象的东东一模一样
        //本方法适用于 Universe、MappingName、Description、Conditin、Column、Table、Link、UserParameters
        Equals(0),

        // 什么是子集？这个可能也已经转换成了UIData。说明Data这边的对象是UI那边的子集，产生这种情况是种正常情况，不需要进行
        // 提醒，因为对于UIData来说，它可能是又重写了一部分。因此在UI这边来判断，那些是在UIData中出现，而在UI中不出现，可能会
        // 产生误解，但这种误解是可以在这个时间来进行修正。
        SubSet(Integer.MIN_VALUE),

        // 什么是超集？产生这个的时候，必然是没有提供Data数据对象，需要重新创建,或者UI中的对象，没有在Data当中重写，就会产生这种
        // 情况，因此这中情况也是一种一般情况，不需要特殊的考虑。
        SuperSet(Integer.MAX_VALUE),

        // 不等于和containslike是相对的概念。NotEquals通常是非等，和set的containslike还不是特别一样
        NotEquals(-1),

        // 比较返回结果，以下列4种情况为基础，来了处理集合的相互操作
        More(1), Less(2), MoreEquals(3), LessEquals(4),

        // 属正常情况，而不是特殊情况
        //作为应用实现的时候，如果返回此值后，致使UI认为它被删除了，而Data被它认为是UI那边的子集，因此属UI这边的一般情景，可以
        //用于supersetset的判断方法
        RealSubSet(5);

        /**
         * SubSet and SuperSet use the int extremes so they stay apart from the small ordinal-like
         * codes.
         */
        private int value = 0;

        private CompareResult(int value)
        {// 必须是private的，否则编译错误
            this.value = value;
        }

        public int intValue()
        {
            return value;
        }
    }

    // TODO 实现该对象的各自类，应该将返回的比较结果返回成为DSValid中的类型
    public CompareResult CompareTo(Object o);
}

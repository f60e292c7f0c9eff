package com.dravilia.core.db;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Generic access contract for one entity table; T is the row type and PK the primary key type.
 */
public interface XJYEntityDao<T, PK extends Serializable> {

    /**
     * 保存方法，需要实现该方法来保存自定义的表实体<br>
     *
     * @param entity
     * @throws Exception
     */
    public void save(T entity)throws Exception;

    /**
     * 更新方法，需要实现该方法来更新自定义的表实体<br>
     *
     * @param entity
     * @throws Exception
     */
    public void upDate(T entity)throws Exception;

    /**
     * 读取方法，需要实现该方法来读取自定义的表实体数据<br>
     *
     * @param key
     * @return
     */
    public T find(PK key);

    /**
     * 删除方法，需要实现该方法来删除自定义的表实体数据<br>
     *
     * @param key
     */
    public void remove(PK... key);

    /**
     * Returns the total number of stored rows.
     */
    public Long getCount();

    /**
     * Returns up to page_size rows, starting at row offset.
     */
    public ArrayList<T> getScroolData(Integer offset, Long page_size);
}

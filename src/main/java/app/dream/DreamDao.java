/*
 * Defines the storage operations on DreamEntity rows: list-returning lookups, bulk insertion and
 * single-row deletion.
 */
package app.dream;

import java.util.List;

public interface DreamDao {
    List<DreamEntity> getAll();
    List<DreamEntity> getFirst();

    List<DreamEntity> findByObjectId(String objectId);

    void insertAll(List<DreamEntity> entities );

    void delete(DreamEntity entity );
}

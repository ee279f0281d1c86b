/*
 * Holds one dream record in public mutable fields. Each new instance gets a random UUID string as
 * objectId, which the DAO uses for lookup and deletion.
 */
package app.dream;

import java.util.UUID;

public class DreamEntity {
    public String objectId = UUID.randomUUID().toString();
    public String title;
    public String body;
    public String mood;
    public Boolean isAdult;
    public Integer wasLucidDream;
    public Boolean isDeleted;
    public Boolean isPublic;
    public long date;
    public String owner;
    public Integer commentCount;
    public Integer likeCount;
    public Boolean hidden;
    public long publicDate;
    public String keywords;
    public String tags;
}

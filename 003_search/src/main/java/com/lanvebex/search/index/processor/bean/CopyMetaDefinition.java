/*
 * Holds one rule for copying a source meta value into a target CV meta, optionally under a tag
 * key, together with a ConfigTypeCode that decides how the value is formatted. The constructors
 * trim the three names, but the setters store them as given. equals and hashCode compare all four
 * fields, so two definitions built from names that differ only in outer whitespace are equal.
 */
package com.lanvebex.search.index.processor.bean;

/**
 * CopyMetaDefinition is used to identify how to copy a specific PLM attribute value into a CV metadata.
 * Copy could be enriched with Tag Key (as multi attribute value search)
 *
 */
public class CopyMetaDefinition {

    private String sourceMetaName;

    private String targetMetaName;

    /**
     * Optional tag key; null when the three-argument constructor is used.
     */
    private String targetMetaKey;

    /**
     * value is a ConfigTypeCode
     */
    private int targetMetaTypeCode;

    /**
     * constructor for a CopyMetaDefinition without specifying a meta key
     * 
     * @param sourceMetaName
     * @param targetMetaName
     * @param targetMetaTypeCode
     */
    public CopyMetaDefinition(final String sourceMetaName, final String targetMetaName, final int targetMetaTypeCode) {
        // Delegates with a null key, so this definition has no tag key unless one is set later.
        this(sourceMetaName, targetMetaName, null, targetMetaTypeCode);
    }


    /**
     * constructor for a CopyMetaDefinition with some Tag Key
     * 
     * @param sourceMetaName
     * @param targetMetaName
     * @param targetMetaKey
     * @param targetMetaTypeCode
     */
    public CopyMetaDefinition(final String sourceMetaName, final String targetMetaName, final String targetMetaKey, final int targetMetaTypeCode) {
        // Trimming happens only here, so "  name " is stored as "name". A null name stays null
        // instead of throwing.
        this.sourceMetaName = sourceMetaName != null ? sourceMetaName.trim() : sourceMetaName;
        this.targetMetaName = targetMetaName != null ? targetMetaName.trim() : targetMetaName;
        this.targetMetaKey = targetMetaKey != null ? targetMetaKey.trim() : targetMetaKey;
        this.targetMetaTypeCode = targetMetaTypeCode;
    }


    public String getSourceMetaName() {
        return this.sourceMetaName;
    }


    /**
     * Setters do not trim, so a name set here with surrounding spaces no longer equals the same
     * name given to a constructor.
     */
    public void setSourceMetaName(final String sourceMetaName) {
        this.sourceMetaName = sourceMetaName;
    }


    public String getTargetMetaName() {
        return this.targetMetaName;
    }


    public void setTargetMetaName(final String targetMetaName) {
        this.targetMetaName = targetMetaName;
    }


    public String getTargetMetaKey() {
        return this.targetMetaKey;
    }


    public void setTargetMetaKey(final String targetMetaKey) {
        this.targetMetaKey = targetMetaKey;
    }


    public int getTargetMetaTypeCode() {
        return this.targetMetaTypeCode;
    }


    public void setTargetMetaTypeCode(final int targetMetaTypeCode) {
        this.targetMetaTypeCode = targetMetaTypeCode;
    }


    /*
     * (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // Combines all four fields, with 0 for a null name, in step with equals. Every field has a
        // setter, so a definition must not be changed while it is a key in a hash map or a member
        // of a hash set, or lookups stop finding it.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((this.sourceMetaName == null) ? 0 : this.sourceMetaName.hashCode());
        result = prime * result + ((this.targetMetaKey == null) ? 0 : this.targetMetaKey.hashCode());
        result = prime * result + ((this.targetMetaName == null) ? 0 : this.targetMetaName.hashCode());
        result = prime * result + this.targetMetaTypeCode;
        return result;
    }


    /*
     * (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Uses instanceof rather than a class comparison, so an instance of a subclass can compare
        // equal to this one.
        if (!(obj instanceof CopyMetaDefinition)) {
            return false;
        }
        final CopyMetaDefinition other = (CopyMetaDefinition) obj;
        // Each name is compared null-safely: two nulls match, while a null and a non-null value do
        // not.
        if (this.sourceMetaName == null) {
            if (other.sourceMetaName != null) {
                return false;
            }
        }
        else if (!this.sourceMetaName.equals(other.sourceMetaName)) {
            return false;
        }
        if (this.targetMetaKey == null) {
            if (other.targetMetaKey != null) {
                return false;
            }
        }
        else if (!this.targetMetaKey.equals(other.targetMetaKey)) {
            return false;
        }
        if (this.targetMetaName == null) {
            if (other.targetMetaName != null) {
                return false;
            }
        }
        else if (!this.targetMetaName.equals(other.targetMetaName)) {
            return false;
        }
        // The type code takes part in equality, so the same source and target with different
        // codes, such as STRING and INTEGER, are two distinct definitions.
        if (this.targetMetaTypeCode != other.targetMetaTypeCode) {
            return false;
        }
        return true;
    }


    /*
     * (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return "CopyMetaDefinition [sourceMetaName=" + this.sourceMetaName + ", targetMetaName=" + this.targetMetaName + ", targetMetaKey=" + this.targetMetaKey + ", targetMetaTypeCode=" + this.targetMetaTypeCode + "]";
    }

}

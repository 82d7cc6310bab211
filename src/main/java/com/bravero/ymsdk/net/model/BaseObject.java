/*
 * Serializable model whose identity is its string id: equals and hashCode read only id, so two
 * objects of the same class with equal ids compare equal.
 */
package com.bravero.ymsdk.net.model;

import java.io.Serializable;

public class BaseObject implements Serializable {

    public String id;

    public String getId() {

        return id;
    }

    public void setId(String id) {

        this.id = id;
    }

    @Override
    public boolean equals(Object o) {

        if (null == o || o.getClass() != this.getClass()) {

            return false;
        }

        if (this == o) {

            return true;
        }

        // An object without an id is equal only to itself, a case already caught by the identity
        // check above.
        if (id == null) {

            return false;
        }

        BaseObject object = (BaseObject)o;

        return id.equals(object.id);
    }

    @Override
    public int hashCode() {

        final int prime = 31;

        int result = 1;

        result = prime * result + ((id == null) ? 0 : id.hashCode());

        return result;
    }
}

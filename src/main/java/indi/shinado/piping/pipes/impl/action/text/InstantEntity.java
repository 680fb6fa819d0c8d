package indi.shinado.piping.pipes.impl.action.text;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.Serializable;

/**
 * A saved entry: with cType 0 an instant run (its executable a script such as
 * pipe://id=4/exe=<url-encoded search prefix>), with cType 1 a folder watched for recent files
 * (its executable the folder's path). cIndex is its place in the user's order.
 */
@Table(name = "InstantEntity")
public class InstantEntity extends Model implements Serializable {

    public static final int TYPE_INSTANT_RUN = 0, TYPE_WATCHED_FOLDER = 1;

    @Column(name = "executable")
    public String executable;

    @Column(name = "name")
    public String name;

    @Column(name = "description")
    public String description;

    @Column(name = "cType")
    public int cType;

    @Column(name = "cIndex")
    public int cIndex;

    public InstantEntity() {
    }

    /**
     * An instant run; the category is shown as its description.
     */
    public InstantEntity(String executable, String name, String category) {
        this(executable, name, category, TYPE_INSTANT_RUN);
    }

    public InstantEntity(String executable, String name, String description, int cType) {
        this.executable = executable;
        this.name = name;
        this.description = description;
        this.cType = cType;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof InstantEntity)) return false;
        InstantEntity e = (InstantEntity) o;
        return cType == e.cType && (executable == null ? e.executable == null : executable.equals(e.executable));
    }

    @Override
    public int hashCode() {
        return 31 * cType + (executable == null ? 0 : executable.hashCode());
    }
}

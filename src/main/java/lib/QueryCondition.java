package lib;

import java.util.ArrayList;
import java.util.List;

/** The conditions of a download query, all of which a task must meet: a column compared with a value. */
public class QueryCondition {

    final List<String> columns = new ArrayList<>();
    final List<QueryOperator> operators = new ArrayList<>();
    final List<Object> values = new ArrayList<>();

    public QueryCondition where(String column, QueryOperator operator, Object value) {
        columns.add(column);
        operators.add(operator);
        values.add(value);
        return this;
    }
}

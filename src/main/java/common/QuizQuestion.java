package common;

/** The in-class quiz question: its title and the text of each choice (empty texts mean lettered circles). */
public class QuizQuestion {
    private String title;
    private String[] options;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getQuestionText() {
        return title;
    }

    public void setOptions(String[] options) {
        this.options = options;
    }

    public String[] getChoices() {
        return options;
    }
}

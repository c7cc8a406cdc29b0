/*
 * Pairs a display name with a formula expression, both fixed by the constructor, and carries an
 * optional DisplayName that stays null until setFlyFmlNameInfomation is called.
 */
package jet.rptservice.design;

public class FlyFormulaInfo {
    private String displayName;
    /**
     * Fly formula的表达式
     */
    private String expression;
    private DisplayName flyFmlNameInfomation;

    /**
     * Neither argument is checked; null is stored as given.
     */
    public FlyFormulaInfo(String displayName, String expression) {
        this.displayName = displayName;
        this.expression = expression;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public String getExpression() {
        return this.expression;
    }

    public DisplayName getFlyFmlNameInfomation() {
        return flyFmlNameInfomation;
    }

    public void setFlyFmlNameInfomation(DisplayName flyFmlNameInfomation) {
        this.flyFmlNameInfomation = flyFmlNameInfomation;
    }
}

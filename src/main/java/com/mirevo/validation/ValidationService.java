/*
 * Runs server-side validation by asking the subclass for the contexts to check and, for each
 * context, the validators to run, then collecting the errors each validator reports. A validator
 * whose dependency list is non-empty runs only when every listed precondition was recorded by an
 * earlier check in the same run. Registered event handlers are notified at the start, on each
 * context, on each validator, on each error, on each exception and at the end. Errors gather in a
 * list that each run clears first.
 */
package com.mirevo.validation;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

/**
 * Name: ValidationService<br>
 * Description: 对数据验证时采用服务器端验证方式,ValidationService类似于一个上下文,
 * 它负责调度和执行检验员,即Validator,并将验证结果返回。ValidationService是
 * 一个抽象类,子类需要实现getValidationContexts()和getValidators()方法来提供
 * 验证上下文和对应的检验员。
 */
public abstract class ValidationService {
    /* 验证出错的信息列表 */
    private List validationErrors;

    public ValidationService() {
        validationErrors = new ArrayList();
    }

    /**
     * 返回所有验证出错的信息列表
     *
     * @return 验证出错的信息列表
     */
    public final List getValidtionErrors() {
        // Returns the live list itself, so its contents reflect only the latest validate() run and
        // change when the next run clears it.
        return validationErrors;
    }

    /**
     * Called once per run, and its result must be non-null because listIterator() is called on it
     * directly.
     */
    protected abstract List getValidationContexts();

    /**
     * 找到目标验证上下文对应的所有验证员
     *
     * @param currentVC 需要验证的上下文.
     * @return 验证员list
     */
    protected abstract List getValidators(ValidationContext currentVC);

    /**
     * 执行验证,验证过程中可能抛出验证异常
     */
    public final void Validate() throws ValidationException {
        // Discards the error that validate() returns early, so callers that need that error must
        // call validate() instead.
        validate();
    }

    /**
     * 验证过程
     * @return 如果验证有误且该错误要求立即返回则返回验证信息error 否则返回null
     */
    public final ValidationError validate() throws ValidationException {
        try {
            // The handler count is read once, so handlers added during a run are not notified
            // until the next run.
            int k = eventHandlers.size();
            for (int i = 0; i < k; i++) {
                ((ValidateEventHandlable) eventHandlers.get(i)).onBeginValidate(
                        this, new ValidationEventArgs(null, null, null, null));
            }

            //清空验证出错信息
            this.validationErrors.clear();

            // 找到所有的验证上下文
            ListIterator iterator = this.getValidationContexts().listIterator();
            // Declared outside the context loop, so results recorded under one context can satisfy
            // dependencies of validators in later contexts of the same run.
            List preConditions = new ArrayList(5);
            while (iterator.hasNext()) {
                //一个需要验证的上下文
                ValidationContext currentVC = (ValidationContext) iterator.next();

                for (int i = 0; i < k; i++) {
                    ((ValidateEventHandlable) eventHandlers.get(i)).onNextValidationContext(
                            this, new ValidationEventArgs(currentVC, null, null, null));
                }

                ValidationError error = null;
                boolean success;

                //根据当前的验证上下文找到对应的所有验证员
                ListIterator validatorIterator = this.getValidators(currentVC).listIterator();

                ValidatorPreCondition currentPreConditoin;
                //循环获得每一个对应验证员
                while (validatorIterator.hasNext()) {
                    Validator validator = (Validator) validatorIterator.next();

                    for (int i = 0; i < k; i++) {
                        ((ValidateEventHandlable) eventHandlers.get(i)).onNextValidator(
                                this, new ValidationEventArgs(currentVC, validator,
                                null, null));
                    }

                    // 判断 validator 的前置验证是否通过
                    if (validator.dependencies.size() > 0) {
                        success = true;
                        // Every dependency must be found through contains(), which matches by the
                        // elements' equals; one miss skips this validator without recording a
                        // precondition, so validators depending on it are skipped too.
                        for (int i = 0; i < validator.dependencies.size(); i++) {
                            if (!preConditions.contains(validator.dependencies.get(i))) {
                                success = false;
                                break;
                            }
                        }

                        if (!success) {
                            //前置验证未满足则转向下一个验证员
                            continue;
                        }
                    }

                    // 前置验证通过或者没有前置验证,则进行当前验证
                    error = validator.check(currentVC);
                    // java.lang.Error is not an Exception, so this escapes the outer catch
                    // unwrapped and aborts the whole run.
                    if (error == null)
                        throw new java.lang.Error("Validator "
                                + validator.getClass().getName()
                                + "'s check method MUST NOT return null, if no errors found please return NoError.getInstance()");
                    // Compared by identity with the NoError instance, so a separate NoError object
                    // would count as an error.
                    if (error != NoError.getInstance()) {
                        // 如果当前验证有误
                        for (int i = 0; i < k; i++) {
                            ((ValidateEventHandlable) eventHandlers.get(i)).onValidationError(
                                    this, new ValidationEventArgs(currentVC, validator,
                                    error, null));
                        }

                        currentPreConditoin = new ValidatorPreCondition(validator,
                                validator.getClass(), error.getClass(), true);

                        validationErrors.add(error);
                        error.context = currentVC;
                        error.validator = validator;
                        // Returning here leaves the error in the list but skips
                        // handleValidationError, the remaining validators and onEndValidate.
                        if (error.shouldReturnImmediately()) {
                            return error;
                        }

                        try {
                            validator.handleValidationError(error);
                        } catch (ValidationException valException) {
                            // The failing error is attached before handlers are told and the
                            // exception is rethrown.
                            valException.error = error;

                            for (int i = 0; i < k; i++) {
                                ((ValidateEventHandlable) eventHandlers.get(i)).onValidationException(
                                        this, new ValidationEventArgs(currentVC, validator,
                                        error, valException));
                            }
                            //抛出验证异常
                            throw valException;
                        }
                    } else {
                        //验证通过
                        currentPreConditoin = new ValidatorPreCondition(validator,
                                validator.getClass(), NoError.class, false);
                    }

                    // Reached both for passing checks and for errors that did not return or throw,
                    // so each validator that actually ran adds exactly one precondition.
                    preConditions.add(currentPreConditoin);
                }
            }

            for (int i = 0; i < k; i++) {
                ((ValidateEventHandlable) eventHandlers.get(i)).onEndValidate(
                        this, new ValidationEventArgs(null, null, null, null));
            }
            return null;
        } catch (Exception e) {
            // Any Exception raised above, including the ValidationException rethrown after
            // handleValidationError, leaves wrapped in a new ValidationException.
            throw new ValidationException(e);
        }
    }

    /**
     * Field initializers run before the constructor body, so this Vector exists before any handler
     * can be added.
     */
    private Vector eventHandlers = new Vector(1);

    private synchronized void updateEventHandler(
            ValidateEventHandlable event_handler, boolean add) {
        if (add) {
            // Duplicate registrations are ignored, so each handler is notified once per event.
            if (!this.eventHandlers.contains(event_handler)) {
                this.eventHandlers.add(event_handler);
            }
        } else {
            // Removing a handler that was never added leaves the Vector unchanged.
            this.eventHandlers.remove(event_handler);
        }
    }

    public final void addValidateEventHandler(
            ValidateEventHandlable event_handler) {
        updateEventHandler(event_handler, true);
    }

    public final void removeValidateEventHandler(
            ValidateEventHandlable event_handler) {
        updateEventHandler(event_handler, false);
    }
}

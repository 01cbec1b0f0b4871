/*
 * Turns a CartWheelCatalog model into a StandaloneCatalog and marshals it to formatted XML with
 * JAXB. convertJsonToCatalogXml drives the build in this order: units from DEFAULT flavors,
 * products from usage services and subscription plans, fixed rules, plans, then price lists. The
 * order matters because plan building looks up products and units already stored in the catalog,
 * and price-list building reads the plans. The two instance fields are shared state: getPlans and
 * createPlansForOverrideFlavor fill them with price-list slugs and a plan-to-list map, which
 * getPriceList then reads. Nothing clears them, so a second conversion on the same instance also
 * sees the first one's entries.
 */
package com.renleza.killbill.billing.plugin.catalog.util;

import com.renleza.killbill.billing.plugin.catalog.model.CartWheelCatalog;
import com.renleza.killbill.billing.plugin.catalog.model.Flavor;
import com.renleza.killbill.billing.plugin.catalog.model.Phases;
import com.renleza.killbill.billing.plugin.catalog.model.PhasesPrices;
import com.renleza.killbill.billing.plugin.catalog.model.Plan;
import com.renleza.killbill.billing.plugin.catalog.model.Prices;
import com.renleza.killbill.billing.plugin.catalog.model.Product;
import com.renleza.killbill.billing.plugin.catalog.model.Service;
import com.renleza.killbill.billing.plugin.catalog.model.ServiceProvider;
import com.renleza.killbill.billing.plugin.catalog.model.catalog.BillingActionPolicy;
import com.renleza.killbill.billing.plugin.catalog.model.catalog.BillingAlignment;
import com.renleza.killbill.billing.plugin.catalog.model.catalog.BillingMode;
import com.renleza.killbill.billing.plugin.catalog.model.catalog.BillingPeriod;
import com.renleza.killbill.billing.plugin.catalog.model.catalog.Currency;
import com.renleza.killbill.billing.plugin.catalog.model.catalog.DefaultCaseBillingAlignment;
import com.renleza.killbill.billing.plugin.catalog.model.catalog.DefaultCaseCancelPolicy;
import com.renleza.killbill.billing.plugin.catalog.model.catalog.DefaultCaseChangePlanPolicy;
import com.renleza.killbill.billing.plugin.catalog.model.catalog.DefaultCaseCreateAlignment;
import com.renleza.killbill.billing.plugin.catalog.model.catalog.DefaultDuration;
import com.renleza.killbill.billing.plugin.catalog.model.catalog.DefaultFixed;
import com.renleza.killbill.billing.plugin.catalog.model.catalog.DefaultInternationalPrice;
import com.renleza.killbill.billing.plugin.catalog.model.catalog.DefaultPlan;
import com.renleza.killbill.billing.plugin.catalog.model.catalog.DefaultPlanPhase;
import com.renleza.killbill.billing.plugin.catalog.model.catalog.DefaultPlanRules;
import com.renleza.killbill.billing.plugin.catalog.model.catalog.DefaultPrice;
import com.renleza.killbill.billing.plugin.catalog.model.catalog.DefaultPriceList;
import com.renleza.killbill.billing.plugin.catalog.model.catalog.DefaultPriceListSet;
import com.renleza.killbill.billing.plugin.catalog.model.catalog.DefaultProduct;
import com.renleza.killbill.billing.plugin.catalog.model.catalog.DefaultRecurring;
import com.renleza.killbill.billing.plugin.catalog.model.catalog.DefaultTier;
import com.renleza.killbill.billing.plugin.catalog.model.catalog.DefaultTieredBlock;
import com.renleza.killbill.billing.plugin.catalog.model.catalog.DefaultUnit;
import com.renleza.killbill.billing.plugin.catalog.model.catalog.DefaultUsage;
import com.renleza.killbill.billing.plugin.catalog.model.catalog.PhaseType;
import com.renleza.killbill.billing.plugin.catalog.model.catalog.PlanAlignmentCreate;
import com.renleza.killbill.billing.plugin.catalog.model.catalog.PriceListDefault;
import com.renleza.killbill.billing.plugin.catalog.model.catalog.ProductCategory;
import com.renleza.killbill.billing.plugin.catalog.model.catalog.StandaloneCatalog;
import com.renleza.killbill.billing.plugin.catalog.model.catalog.TimeUnit;
import com.renleza.killbill.billing.plugin.catalog.model.catalog.UsageType;

import java.io.StringWriter;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.namespace.QName;

public class CartWheelConvertor {
	/**
	 * Compared exactly, case-sensitively, with Service.getBillingType(); a service whose billing
	 * type matches neither this nor SERVICE_TYPE_SUBSCRIPTION yields no product and no plan.
	 */
	public static String SERVICE_TYPE_USAGE = "usage";
	public static String SERVICE_TYPE_SUBSCRIPTION = "subscriptions";
	/**
	 * Passed to BillingMode.fromValue to set the catalog-wide recurring billing mode.
	 */
	public static String RECURRING_BILLING_MODE = "IN_ADVANCE";
	/**
	 * The catalog declares only this currency, and every usage price uses it; subscription phase
	 * prices instead take their currency from each PhasesPrices entry.
	 */
	public static String CURRENCY = "SAR";
	public static String PLAN = "plan";
	public static String ADDON_PRODUCT ="addonProduct";
	public static String DEFAULT_PRICE_LIST= "DEFAULT";
	/**
	 * Compared with the upper-cased plan type, so "addon" and "Addon" both mark an add-on plan.
	 */
	public static String ADDON_IN_CARTWHEEL= "ADDON"; 
	/**
	 * A phase price whose type equals this goes into the fixed price; any other type becomes a
	 * recurring price.
	 */
	public static String FIXED_PRICE_TYPE= "fixed";
	/**
	 * Phase type text mapped to PhaseType.FIXEDTERM by hand; every other phase type is resolved by
	 * upper-casing the text and calling valueOf.
	 */
	public static String FIXED_TERM= "fixed_term";
	/**
	 * Every price-list slug seen while building plans, DEFAULT included; as a HashSet its
	 * iteration order is not fixed, so neither is the order of price lists and override plans.
	 */
	Set<String> priceList = new HashSet<String>();
	/**
	 * Maps each plan name to the slug of the price list it belongs to; getPriceList relies on
	 * every plan added to the catalog having an entry here.
	 */
	HashMap<String,String> planPriceList= new HashMap<String,String>(); 

	/**
	 * Creates one unit per DEFAULT flavor across all services, named by the flavor slug; two
	 * DEFAULT flavors with the same slug give two units with the same name. Each flavor must carry
	 * a price list, since its slug is read unguarded.
	 */
	public StandaloneCatalog.Units getUnits(CartWheelCatalog cartwheelCatalog){
		 StandaloneCatalog.Units units =  new StandaloneCatalog.Units();
		 for (ServiceProvider serviceProvider :  cartwheelCatalog.getService_providers()){
			 for (Service service: serviceProvider.getServices()){
				 for (Product product: service.getProducts()){
					 for (Flavor flavor: product.getFlavors()){
						 // Only DEFAULT flavors need units, because only they are turned into
						 // tiered blocks, both in the base usage plans and as the base of override
						 // plans.
						 if (flavor.getPriceList().getSlug().equals(DEFAULT_PRICE_LIST)){
							 DefaultUnit defaultUnit= new DefaultUnit();
							 defaultUnit.setName(flavor.getSlug());
							 units.getUnit().add(defaultUnit);
						 }
					 }
				 }
			 }
		 }
		 return units;
	}
	/**
	 * Collects, in plan order, the slug of every plan of the service whose type upper-cases to
	 * ADDON, each wrapped as an addonProduct element; an empty result means the service has no
	 * add-ons.
	 */
	public DefaultProduct.Available getAvailableAddons(Service service){
		DefaultProduct.Available available= new DefaultProduct.Available();
		for(Plan plan: service.getPlans()){
			 if (plan.getType().toUpperCase().equals(ADDON_IN_CARTWHEEL)){
				 available.getAddonProduct().add( new JAXBElement(new QName(ADDON_PRODUCT), 
						 String.class, plan.getSlug()));
			 }
		}
		return available;
	}
	/**
	 * A usage service becomes one STANDALONE product named by the service slug, to which getPlans
	 * attaches one usage per item; a subscription service becomes one product per plan, named by
	 * the plan slug.
	 */
	public StandaloneCatalog.Products getProducts(CartWheelCatalog cartwheelCatalog){
		StandaloneCatalog.Products products= new StandaloneCatalog.Products();
		for (ServiceProvider serviceProvider :  cartwheelCatalog.getService_providers()){
			for (Service service: serviceProvider.getServices()){
				if (service.getBillingType().equals(SERVICE_TYPE_USAGE)){
					DefaultProduct defaultProduct = new DefaultProduct();
					defaultProduct.setName(service.getSlug());
					defaultProduct.setCategory(ProductCategory.STANDALONE);
					products.getProduct().add(defaultProduct);
				}else if (service.getBillingType().equals(SERVICE_TYPE_SUBSCRIPTION)){
					// Built once per service, and the same object is attached to every non-add-on
					// product of that service.
					DefaultProduct.Available available= getAvailableAddons(service); 
					for(Plan plan: service.getPlans()){
						DefaultProduct defaultProduct = new DefaultProduct();
						defaultProduct.setName(plan.getSlug());
						// The plan type text becomes the category: for example "base" becomes
						// BASE, while "addon" is turned into ADD_ON by the branch below.
						String categoryType=plan.getType().toUpperCase();
						if (categoryType.equals(ADDON_IN_CARTWHEEL)){
							categoryType="ADD_ON";
						}
						else if (available.getAddonProduct().size()>0){
							defaultProduct.setAvailable(available);
						}
						ProductCategory category = ProductCategory.fromValue(categoryType);
						defaultProduct.setCategory(category);
						products.getProduct().add(defaultProduct);
					}
				}
			}
		}
		return products;
	}
	/**
	 * Linear search by name that returns the first product whose name equals the plan slug, or
	 * null when getProducts made none for it.
	 */
	public DefaultProduct getProductFromCartWheelPlan(Plan plan ,StandaloneCatalog.Products products){
		for (DefaultProduct defaultProduct: products.getProduct()){
			if (defaultProduct.getName().equals(plan.getSlug()))
				return defaultProduct;
		}
		return null;
	}
	/**
	 * Same lookup keyed on the service slug, which getProducts used as the name of a usage
	 * service's product.
	 */
	public DefaultProduct getProductFromCartWheelService(Service service ,StandaloneCatalog.Products products){
		for (DefaultProduct defaultProduct: products.getProduct()){
			if (defaultProduct.getName().equals(service.getSlug()))
				return defaultProduct;
		}
		return null;
	}
	/**
	 * Returns the first unit named by the flavor slug, or null; only DEFAULT flavors have units,
	 * and both callers pass DEFAULT flavors only.
	 */
	public DefaultUnit getUnitFromCartWheelFlavor(Flavor flavor,StandaloneCatalog.Units units){
		for (DefaultUnit unit: units.getUnit()){
			if (unit.getName().equals(flavor.getSlug()))
			     return unit;
		}
		return null;
	}
	// Builds a usage plan per usage service for every non-default price list, taking overridden flavor prices where present
	public void createPlansForOverrideFlavor(CartWheelCatalog cartWheelCatalog, StandaloneCatalog catalog, List<Flavor> flavorListDefault, StandaloneCatalog.Plans plans){
		
		// Each non-default price list yields, per usage service, a copy of the base usage plan
		// priced from that list's overrides; DEFAULT is skipped because getPlans already built its
		// plans.
		for (String list: priceList){
			 if (list.equals(DEFAULT_PRICE_LIST)){
				 continue;
			 }
			 for (ServiceProvider serviceProvider : cartWheelCatalog.getService_providers()){
				 for( Service service :serviceProvider.getServices()){
					 if (!service.getBillingType().equals(SERVICE_TYPE_USAGE)){
						 continue;
					 }
					 DefaultPlanPhase finalPlanPhase= new DefaultPlanPhase();
					 DefaultPlan defaultPlan = new DefaultPlan();
					 // Example: service "sms" and list "GOLD" give the plan name
					 // "sms_plan_GOLD_p".
					 defaultPlan.setName(service.getSlug()+ "_plan_"+list+"_p");
					 defaultPlan.setProduct(getProductFromCartWheelService (service,catalog.getProducts()));
					 // Recorded before it is known whether the plan will be added; an entry for a
					 // skipped plan does no harm because getPriceList walks only the plans in the
					 // catalog.
					 planPriceList.put(defaultPlan.getName(),list);
					 finalPlanPhase.setType(PhaseType.EVERGREEN);
					 DefaultDuration defaultDuration= new DefaultDuration();
					 defaultDuration.setUnit(TimeUnit.UNLIMITED);
					 finalPlanPhase.setDuration(defaultDuration);
					 DefaultPlanPhase.Usages usages= new DefaultPlanPhase.Usages();
					 for (Product product: service.getProducts()){
						 DefaultUsage defaultUsage = new DefaultUsage();
						 defaultUsage.setName(Utility.getOverriddenProductSlug(product.getSlug(),list));
						 defaultUsage.setBillingMode(BillingMode.IN_ARREAR);
						 defaultUsage.setBillingPeriod(BillingPeriod.MONTHLY);
						 defaultUsage.setUsageType(UsageType.CONSUMABLE);
						 DefaultUsage.Tiers tiers= new DefaultUsage.Tiers();
						 DefaultTier tier= new DefaultTier ();
						 DefaultTier.Blocks blocks= new DefaultTier.Blocks();
						 // Blocks come from this product's DEFAULT flavors, so an override plan
						 // has the same units as the base plan and only its prices differ.
						 for (Flavor defaultFlavor:flavorListDefault){
							 // flavorListDefault holds the DEFAULT flavors of every usage service,
							 // so this test keeps only those of the current product.
							 if (defaultFlavor.getProduct()==product.getId()){
								 DefaultTieredBlock block= new DefaultTieredBlock();
								 block.setUnit(getUnitFromCartWheelFlavor(defaultFlavor,catalog.getUnits()));
								 block.setSize(1.0);
								 DefaultInternationalPrice defaultInternationalPrice= new DefaultInternationalPrice();
								 DefaultPrice price = new DefaultPrice();
								 price.setCurrency( Currency.fromValue(CURRENCY));
								 // Starts from the DEFAULT price; a flavor of this product that
								 // overrides this DEFAULT flavor and sits on the current list
								 // replaces it, the last match winning. Example: default 0.10 with
								 // a GOLD override of 0.08 gives 0.08 in the GOLD plan, while the
								 // base plan keeps 0.10.
								 BigDecimal priceValue = new BigDecimal(defaultFlavor.getPrice());
								 for (Flavor flavor: product.getFlavors()){
									 if (flavor.getOverride()!=null && flavor.getOverride().equals(defaultFlavor.getId()) && flavor.getPriceList().getSlug().equals(list))
										 priceValue= new BigDecimal(flavor.getPrice());
								 }
								 price.setValue(priceValue);
								 defaultInternationalPrice.getPrice().add(price);
								 block.setPrices(defaultInternationalPrice);
								 // A single block of size 1 with no practical upper bound, so
								 // every unit consumed is charged this price.
								 block.setMax(Double.MAX_VALUE);
								 blocks.getTieredBlock().add(block);
							 }
						 }
						 // A product without DEFAULT flavors adds no usage here, unlike getPlans,
						 // which still adds one with an empty tier.
						 if (blocks.getTieredBlock().size()==0){
							 continue;
						 }
						 tier.setBlocks(blocks);
						 tiers.getTier().add(tier);
						 defaultUsage.setTiers(tiers);
						 usages.getUsage().add(defaultUsage);
					 }
					 // A service none of whose products has a DEFAULT flavor gets no override plan
					 // for this list.
					 if (usages.getUsage().size()==0){
						 continue;
					 }
					 finalPlanPhase.setUsages(usages);
					 defaultPlan.setFinalPhase(finalPlanPhase);
					 plans.getPlan().add(defaultPlan);
			 }
		 }
	 }
	}
	/**
	 * Builds a base plan of DEFAULT-priced usages per usage service, one plan per Prices entry for
	 * subscription services, and then the override plans, filling priceList and planPriceList as
	 * it goes. The catalog must already hold its products and units.
	 */
	public StandaloneCatalog.Plans getPlans(CartWheelCatalog cartWheelCatalog, StandaloneCatalog catalog){
		List<Flavor> flavorListDefault = new  ArrayList<Flavor> ();
		StandaloneCatalog.Plans plans= new StandaloneCatalog.Plans();
		 for (ServiceProvider serviceProvider : cartWheelCatalog.getService_providers()){
			 for( Service service :serviceProvider.getServices()){
				 // Example: service "sms" becomes plan "sms_plan", with one evergreen phase of
				 // unlimited duration.
				 if (service.getBillingType().equals(SERVICE_TYPE_USAGE)){
					 DefaultPlanPhase finalPlanPhase= new DefaultPlanPhase();
					 DefaultPlan defaultPlan = new DefaultPlan();
					 defaultPlan.setName(service.getSlug()+ "_"+PLAN);
					 defaultPlan.setProduct(getProductFromCartWheelService (service,catalog.getProducts()));
					 finalPlanPhase.setType(PhaseType.EVERGREEN);
					 DefaultDuration defaultDuration= new DefaultDuration();
					 defaultDuration.setUnit(TimeUnit.UNLIMITED);
					 finalPlanPhase.setDuration(defaultDuration);
					 DefaultPlanPhase.Usages usages= new DefaultPlanPhase.Usages();
					 // One consumable usage per product, named by the product slug and billed
					 // monthly in arrears, with a single tier holding one block per DEFAULT
					 // flavor.
					 for (Product product: service.getProducts()){
						 DefaultUsage defaultUsage = new DefaultUsage();
						 defaultUsage.setName(product.getSlug());
						 defaultUsage.setBillingMode(BillingMode.IN_ARREAR);
						 defaultUsage.setBillingPeriod(BillingPeriod.MONTHLY);
						 defaultUsage.setUsageType(UsageType.CONSUMABLE);
						 DefaultUsage.Tiers tiers= new DefaultUsage.Tiers();
						 DefaultTier tier= new DefaultTier ();
						 DefaultTier.Blocks blocks= new DefaultTier.Blocks();
						 for (Flavor flavor:product.getFlavors()){
							 // Slugs of all flavors are collected, not only DEFAULT ones, so every
							 // list that any flavor names later gets override plans and a price
							 // list.
							 priceList.add(flavor.getPriceList().getSlug());
							 if (flavor.getPriceList().getSlug().equals(DEFAULT_PRICE_LIST)){
								 // Marks the base plan as having a DEFAULT flavor; the test before
								 // adding the plan reads this entry.
								 planPriceList.put(defaultPlan.getName(), flavor.getPriceList().getSlug());
								 // Kept for createPlansForOverrideFlavor, which prices these same
								 // flavors again for each non-default list.
								 flavorListDefault.add(flavor);
								 DefaultTieredBlock block= new DefaultTieredBlock();
								 block.setUnit(getUnitFromCartWheelFlavor(flavor,catalog.getUnits()));
								 block.setSize(1.0);
								 DefaultInternationalPrice defaultInternationalPrice= new DefaultInternationalPrice();
								 DefaultPrice price = new DefaultPrice();
								 price.setCurrency( Currency.fromValue(CURRENCY));
								 price.setValue(new BigDecimal(flavor.getPrice()));
								 defaultInternationalPrice.getPrice().add(price);
								 block.setPrices(defaultInternationalPrice);
								 block.setMax(Double.MAX_VALUE);
								 blocks.getTieredBlock().add(block);
							 }
						 }
						 tier.setBlocks(blocks);
						 tiers.getTier().add(tier);
						 defaultUsage.setTiers(tiers);
						 usages.getUsage().add(defaultUsage);
					 }
					 finalPlanPhase.setUsages(usages);
					 defaultPlan.setFinalPhase(finalPlanPhase);
					 // A service with no DEFAULT flavor gets no base plan, as it gets no plan in
					 // the other lists.
					 if (planPriceList.containsKey(defaultPlan.getName()))
					    plans.getPlan().add(defaultPlan);
				 }
				 else if (service.getBillingType().equals(SERVICE_TYPE_SUBSCRIPTION)){
					 // Each Prices entry becomes its own catalog plan, named by the Prices slug
					 // and mapped to its price list, all tied to the product made from this plan.
					 for(Plan plan:service.getPlans()){
						 for ( Prices prices: plan.getPrices()){
							 DefaultPlanPhase finalPlanPhase= new DefaultPlanPhase();
							 DefaultPlan defaultPlan = new DefaultPlan();
							 defaultPlan.setName(prices.getSlug());
							 priceList.add(prices.getPriceList().getSlug());
							 planPriceList.put(defaultPlan.getName(), prices.getPriceList().getSlug());
							 defaultPlan.setProduct(getProductFromCartWheelPlan (plan,catalog.getProducts()));
							 DefaultPlan.InitialPhases initialPhases= new DefaultPlan.InitialPhases(); 
						     for( Phases phase :prices.getPhases()){
						    	 DefaultPlanPhase tempPlanPhase = new DefaultPlanPhase();
						    	 // Example: "trial" becomes TRIAL through valueOf, which throws
						    	 // IllegalArgumentException for text naming no constant;
						    	 // "fixed_term" is matched first because it does not upper-case to
						    	 // FIXEDTERM.
						    	 if (phase.getType().equals(FIXED_TERM))
						    		 tempPlanPhase.setType(PhaseType.FIXEDTERM);
						    	 else
						    	     tempPlanPhase.setType(PhaseType.valueOf(phase.getType().toUpperCase()));
						    	 DefaultDuration defaultDuration= new DefaultDuration();
						    	 defaultDuration.setUnit(TimeUnit.fromValue(phase.getDuration_unit().toUpperCase()));
						    	 // An unlimited phase carries no count, so duration_number is
						    	 // parsed only for other units; a non-numeric count throws
						    	 // NumberFormatException.
						    	 if (defaultDuration.getUnit()!=TimeUnit.UNLIMITED)
						    	     defaultDuration.setNumber(Integer.parseInt(phase.getDuration_number()));
							     tempPlanPhase.setDuration(defaultDuration);
							     DefaultFixed defaultFixed= new DefaultFixed();
				     			 DefaultRecurring defaultRecurring= new DefaultRecurring();
				     			 DefaultInternationalPrice fixedPrices= new DefaultInternationalPrice();
				     			 DefaultInternationalPrice recurringPrices= new DefaultInternationalPrice();
							     for (PhasesPrices phprice: phase.getPrices()){ 
							    	 DefaultPrice defaultPrice= new DefaultPrice();
							    	 defaultPrice.setCurrency( Currency.fromValue(phprice.getCurrency()));
										defaultPrice.setValue(new BigDecimal(phprice.getValue()));
										// Fixed and recurring prices of one phase are split by
										// type, so a phase can end up with both, either, or, if it
										// lists no prices, neither.
										if (phprice.getType().equals(FIXED_PRICE_TYPE))
										    fixedPrices.getPrice().add(defaultPrice);
										else
											recurringPrices.getPrice().add(defaultPrice);
							     }
							     if (fixedPrices.getPrice().size()>0){
								    	defaultFixed.setFixedPrice(fixedPrices);
								        tempPlanPhase.setFixed(defaultFixed);
								     }
								     if (recurringPrices.getPrice().size()>0){
								    	 defaultRecurring.setRecurringPrice(recurringPrices);
								    	 // The billing period is read only when the phase has a
								    	 // recurring price; for example "monthly" is upper-cased
								    	 // before lookup.
								    	 defaultRecurring.setBillingPeriod(BillingPeriod.fromValue(phase.getBilling_period().toUpperCase()));
								    	 tempPlanPhase.setRecurring(defaultRecurring);
								     }
								     // Phases such as TRIAL go to the initial phases in input
								     // order; an EVERGREEN or FIXEDTERM phase becomes the final
								     // phase, and a later one of those replaces an earlier one.
								     if (tempPlanPhase.getType() != PhaseType.EVERGREEN && tempPlanPhase.getType() != PhaseType.FIXEDTERM){
								          initialPhases.getPhase().add(tempPlanPhase);
							         }
								     else{
								    	 finalPlanPhase=tempPlanPhase;
								     }	
						     }
					         if (initialPhases.getPhase().size()>0){
							        defaultPlan.setInitialPhases(initialPhases);
							     }
					        // If no phase was EVERGREEN or FIXEDTERM, the final phase is the empty
					        // phase created at the top of this loop.
					        defaultPlan.setFinalPhase(finalPlanPhase);
					        plans.getPlan().add(defaultPlan);
					    }
					   }
				 }
			 }
		 }
		 // Runs after every usage and subscription plan is built, so priceList holds every
		 // price-list slug seen and flavorListDefault holds every DEFAULT flavor.
		 createPlansForOverrideFlavor( cartWheelCatalog,  catalog, flavorListDefault, plans) ;
		return plans;
	}
	/**
	 * Builds the same rules whatever the input: billing aligned to the account, creation aligned
	 * to the subscription start, and cancel and change policies with a TRIAL case set to IMMEDIATE
	 * followed by a case with no phase type set to END_OF_TERM.
	 */
	public DefaultPlanRules getRules(){
		DefaultPlanRules rules= new DefaultPlanRules();
		DefaultPlanRules.BillingAlignment billingAlignment= new  DefaultPlanRules.BillingAlignment();
		DefaultPlanRules.CreateAlignment createAlignment= new  DefaultPlanRules.CreateAlignment();
		DefaultCaseBillingAlignment defaultCaseBillingAlignment= new DefaultCaseBillingAlignment();
		DefaultPlanRules.CancelPolicy cancelPolicy= new DefaultPlanRules.CancelPolicy();
		DefaultPlanRules.ChangePolicy changePolicy= new DefaultPlanRules.ChangePolicy();
		defaultCaseBillingAlignment.setAlignment(BillingAlignment.ACCOUNT);
		billingAlignment.getBillingAlignmentCase().add(defaultCaseBillingAlignment);
		DefaultCaseCreateAlignment defaultCaseCreateAlignment =  new DefaultCaseCreateAlignment();
		defaultCaseCreateAlignment.setAlignment(PlanAlignmentCreate.START_OF_SUBSCRIPTION);
		createAlignment.getCreateAlignmentCase().add(defaultCaseCreateAlignment);
		DefaultCaseCancelPolicy trialCaseCancelPolicy= new DefaultCaseCancelPolicy();
		trialCaseCancelPolicy.setPhaseType(PhaseType.TRIAL);
		trialCaseCancelPolicy.setPolicy(BillingActionPolicy.IMMEDIATE);
		cancelPolicy.getCancelPolicyCase().add(trialCaseCancelPolicy);
		DefaultCaseCancelPolicy defaultCaseCancelPolicy= new DefaultCaseCancelPolicy();
		defaultCaseCancelPolicy.setPolicy(BillingActionPolicy.END_OF_TERM);
		cancelPolicy.getCancelPolicyCase().add(defaultCaseCancelPolicy);
		DefaultCaseChangePlanPolicy trialCaseChangePlanPolicy=new DefaultCaseChangePlanPolicy();
		trialCaseChangePlanPolicy.setPhaseType(PhaseType.TRIAL);
		trialCaseChangePlanPolicy.setPolicy(BillingActionPolicy.IMMEDIATE);
		changePolicy.getChangePolicyCase().add(trialCaseChangePlanPolicy);
		DefaultCaseChangePlanPolicy defaultCaseChangePlanPolicy=new DefaultCaseChangePlanPolicy();
		defaultCaseChangePlanPolicy.setPolicy(BillingActionPolicy.END_OF_TERM);
		changePolicy.getChangePolicyCase().add(defaultCaseChangePlanPolicy);
		rules.setBillingAlignment(billingAlignment);
		rules.setCreateAlignment(createAlignment);
		rules.setCancelPolicy(cancelPolicy);
		rules.setChangePolicy(changePolicy);
		return rules;
	}
	/**
	 * Builds one price list per collected slug, naming the catalog plans mapped to it; DEFAULT
	 * becomes the default price list and each other slug a child list. Example: "sms_plan" on
	 * DEFAULT and "sms_plan_GOLD_p" on GOLD land in the default list and the GOLD child list.
	 */
	public DefaultPriceListSet getPriceList(StandaloneCatalog catalog){
		DefaultPriceListSet defaultPriceListSet = new DefaultPriceListSet();
		for (String list :priceList){
			PriceListDefault defaultPriceList= new PriceListDefault();
			DefaultPriceList.Plans plans= new DefaultPriceList.Plans();
			for (DefaultPlan defaultPlan:catalog.getPlans().getPlan()){
				// Every catalog plan has an entry here, since each place that adds a plan records
				// it; a plan without one would yield null and throw on equals.
				if (planPriceList.get(defaultPlan.getName()).equals(list)){
					plans.getPlan().add(new JAXBElement(new QName(PLAN), 
						 String.class, defaultPlan.getName()));
				}
			}
			defaultPriceList.setPlans(plans);
			defaultPriceList.setName(list);
			// If no DEFAULT slug was ever collected, the set gets no default price list.
			if (list.equals(DEFAULT_PRICE_LIST)){
				defaultPriceListSet.setDefaultPriceList(defaultPriceList);
			}else{
				defaultPriceListSet.getChildPriceList().add(defaultPriceList);
			}
		}
		return defaultPriceListSet;
	}
	
	/**
	 * Runs the build steps in dependency order and returns the XML text;
	 * DatatypeConfigurationException is thrown only when no DatatypeFactory can be created.
	 */
	public  String convertJsonToCatalogXml(CartWheelCatalog cartWheelCatalog) throws DatatypeConfigurationException{
		String catalogXml="";
		StandaloneCatalog catalog = new StandaloneCatalog();
		catalog.setCatalogName(cartWheelCatalog.getCatalog_name());
		catalog.setRecurringBillingMode(BillingMode.fromValue(RECURRING_BILLING_MODE));	
		// The effective date is parsed from its lexical XML form, and text not in that form throws
		// IllegalArgumentException.
		XMLGregorianCalendar xmlGregorianCalendar = DatatypeFactory.
				newInstance().newXMLGregorianCalendar(cartWheelCatalog.getEffective_date());
		catalog.setEffectiveDate(xmlGregorianCalendar);
		Currency currency= Currency.fromValue(CURRENCY);
		StandaloneCatalog.Currencies currencies= new StandaloneCatalog.Currencies();
		currencies.getCurrency().add(currency);
		catalog.setCurrencies(currencies);
		// Units are stored before getPlans, which looks them up; leaving them out when empty is
		// consistent, because then no DEFAULT flavor exists to ask for one.
		StandaloneCatalog.Units units = getUnits(cartWheelCatalog);
		if (units.getUnit().size() > 0)
		   catalog.setUnits(units);
		// Products are stored before getPlans, which resolves each plan's product through
		// catalog.getProducts().
		catalog.setProducts(getProducts(cartWheelCatalog));
		catalog.setRules(getRules());
		catalog.setPlans(getPlans(cartWheelCatalog,catalog));
		// Price lists come last, since they read both the plans just stored and the slugs getPlans
		// collected.
		catalog.setPriceLists(getPriceList(catalog));
		JAXBContext context;
		try {
			context = JAXBContext.newInstance(StandaloneCatalog.class);
			Marshaller marshaller = context.createMarshaller();
			StringWriter sw = new StringWriter();
			marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
			marshaller.marshal(catalog, sw);
			catalogXml=sw.toString();
		} catch (JAXBException e) {
			// A marshalling failure is only printed; the method then returns its initial empty
			// value instead of throwing.
			e.printStackTrace();
		}
		return catalogXml;
	}
}
